/*
 * Handles the address-search result for the second route point, index 1. It reads the same result
 * key and applies the same three-way dispatch as the first-point listener; only the index differs.
 * A picked point replaces index 1. A custom address starts map placement for index 1. A map
 * selection navigates with the current or default position.
 */
package com.calrarex.main

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import androidx.navigation.fragment.findNavController
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import telsanix.client.main.MainFragment
import telsanix.client.one_row_search.TypeAddressNewFragment
import telsanix.taxi.isq.R
import unnamed.MainContract
import unnamed.navigateTo
import unnamed.toParcelable

class TypeAddressSecondPointResultListener(
    requestKey: String,
    private val mainFragment: MainFragment,
    private val fragment: MainFragment,
) : FragmentResultListener {

    override fun onFragmentResult(
        requestKey: String,
        bundle: Bundle
    ) {
        // Throws IllegalStateException when the bundle lacks the result, so a missing selection is
        // never treated as a choice.
        val selectionResult = bundle.getParcelable<TypeAddressNewFragment.SelectionResult>("TypeAddressNewFragment::RESULTMainFragment")
            ?: throw IllegalStateException(
                "Fragment result value with key TypeAddressNewFragment::RESULTMainFragment of type " +
                    TypeAddressNewFragment.SelectionResult::class.java.simpleName + " must not be null"
            )

        when (selectionResult) {
            is TypeAddressNewFragment.SelectionResult.PointSelection ->
                fragment.viewModel
                    .onEvent(MainContract.Event.UpdatePointAtIndex(1, selectionResult.point.toGeoPoint()))
            is TypeAddressNewFragment.SelectionResult.CustomAddressSelection ->
                fragment.viewModel
                    .onEvent(MainContract.Event.UpdatePointOnMap(1))
            is TypeAddressNewFragment.SelectionResult.MapSelection ->
                mainFragment.findNavController().navigateTo(R.id.action_authorizedRootFragment_to_favorite_addresses_nav_graph, Bundle().apply {
                    // Falls back to LatLng.DEFAULT when the view model has no current position.
                    putParcelable("PICKED_LOCATION", (mainFragment.viewModel.currentLatLng ?: LatLng.DEFAULT).toParcelable())
                } )
        }
    }
}
