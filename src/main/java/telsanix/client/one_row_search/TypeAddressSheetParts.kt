/*
 * Gives the address search sheet its setters, row helpers and result sending. The setters only
 * store values on TypeAddressMainViewImpl. sendResult posts a SelectionResult under a key built
 * from the sheet's KEY_ID argument. The three dismiss actions are callables run once the sheet has
 * closed, and each ends in such a result. The nearest-address action looks its point up in the
 * sheet's arguments and hands it to the point action. The map action holds its post back until the
 * fragment reaches ON_DESTROY.
 */
package telsanix.client.one_row_search

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import unnamed.FavoriteAddress
import unnamed.TypeAddressMainView.ViewingDataType
import unnamed.toParcelableGeoPoint

/* The search sheet's list setters and results, as the sheet calls them. */

fun TypeAddressMainViewImpl.setState(state: ViewingDataType) {
    viewingDataType = state
}

fun TypeAddressMainViewImpl.setEntrance(value: String) {
    entrance = value
}

fun TypeAddressMainViewImpl.setEntranceClickListener(listener: () -> Unit) {
    entranceClickListener = listener
}

fun TypeAddressMainViewImpl.setGeneralAddressesHeaderBackground(color: Int) {
    generalAddressesHeaderBackground = color
}

fun TypeAddressMainViewImpl.setNearestAddressSelectListener(listener: (Int) -> Unit) {
    nearestAddressSelectListener = listener
}

fun TypeAddressMainViewImpl.setCustomClientAddressSelectListener(listener: () -> Unit) {
    customClientAddressSelectListener = listener
}

/** The line a list row shows for the point. */
fun GeoPoint.toAddressString(): String = description

/** A favourite address's own name (its title). */
val FavoriteAddress.name: String get() = title

/** The result key of the sheet opened with ID id. */
fun resultKey(id: String) = "TypeAddressNewFragment::RESULT$id"

/** Hands result back to whoever opened the sheet (under its result key, in a bundle under the same key). */
fun TypeAddressNewFragment.sendResult(result: TypeAddressNewFragment.SelectionResult) {
    // With id "7" the key is "TypeAddressNewFragment::RESULT7". The same string also names the
    // bundle entry, so the listener reads the result under the key it registered.
    val key = resultKey(requireArguments().getString(TypeAddressNewFragment.KEY_ID).orEmpty())
    parentFragmentManager.setFragmentResult(key, bundleOf(key to result))
}

/** Picks point once the sheet has closed. */
class PointDismissAction(private val fragment: TypeAddressNewFragment, private val point: GeoPoint) : () -> Unit {
    override fun invoke() {
        fragment.sendResult(TypeAddressNewFragment.SelectionResult.PointSelection(point.toParcelableGeoPoint()))
    }
}

/** Picks the index-th of the nearest addresses the sheet was opened with, once it has closed. */
class NearestAddressDismissAction(private val fragment: TypeAddressNewFragment, private val index: Int) : () -> Unit {
    override fun invoke() {
        @Suppress("DEPRECATION")
        val nearest = fragment.requireArguments()
            .getParcelable<TypeAddressNewFragment.NearestAddresses>(TypeAddressNewFragment.KEY_NEAREST_ADDRESSES)
        // A missing nearest list, or an index past its end, ends the action with no result sent.
        // With index 1 and three stored points, the second point is sent.
        val point = nearest?.geoPoints?.getOrNull(index) ?: return
        PointDismissAction(fragment, point).invoke()
    }
}

/**
 * Asks to pick the point on the map, once the sheet has left the back stack (at its end), since the
 * opener answers it by navigating on.
 */
class MapDismissAction(private val fragment: TypeAddressNewFragment) : () -> Unit {
    override fun invoke() {
        // The fragment manager and key are read now, while the fragment is still attached, because
        // the observer runs only at ON_DESTROY.
        val results = fragment.parentFragmentManager
        val key = resultKey(fragment.requireArguments().getString(TypeAddressNewFragment.KEY_ID).orEmpty())
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                results.setFragmentResult(key, bundleOf(key to TypeAddressNewFragment.SelectionResult.MapSelection.instance))
            }
        })
    }
}

