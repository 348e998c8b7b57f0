/*
 * Opens the address search for a point added after the order's existing points. Before navigating,
 * it registers a result listener that turns the chosen address into an event on the main view
 * model at that new index.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import telsanix.client.main.MainFragment
import telsanix.client.one_row_search.TypeAddressNewFragment
import telsanix.taxi.isq.R

/**
 * The route card's add button: the address search for a new last point of the order, added after
 * the points it has (the one before it becomes a stop).
 */
class AddNewAddressListener(private val fragment: MainFragment) : () -> Unit {

    override fun invoke() {
        // The new point's index is the count of existing points: with two points, the result fills
        // index 2.
        val index = fragment.points.size
        // The search's result key is the main screen's; this registration replaces the point
        // searches' listener until one of them registers again.
        fragment.parentFragmentManager.setFragmentResultListener(
            "TypeAddressNewFragment::RESULTMainFragment", fragment
        ) { key, bundle ->
            when (val result = bundle.getParcelable<TypeAddressNewFragment.SelectionResult>(key)) {
                is TypeAddressNewFragment.SelectionResult.PointSelection ->
                    fragment.viewModel.onEvent(MainContract.Event.UpdatePointAtIndex(index, result.point.toGeoPoint()))
                is TypeAddressNewFragment.SelectionResult.CustomAddressSelection ->
                    fragment.viewModel.onEvent(MainContract.Event.UpdatePointOnMap(index))
                else -> Unit
            }
        }
        fragment.findNavController().navigateTo(
            R.id.action_authorizedRootFragment_to_one_row_search_nav_graph,
            TypeAddressNewFragment.createArguments(
                ID = "MainFragment",
                textFieldHint = LocalStrings.get("whereTo"),
                enableFavorAddress = true,
                pickedLocation = LocationProvider.location.value ?: fragment.viewModel.currentLatLng
            )
        )
    }
}
