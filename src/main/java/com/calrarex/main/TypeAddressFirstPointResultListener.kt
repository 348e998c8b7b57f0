/*
 * Handles the address-search result for the first route point, index 0. The Parcelable result is
 * read under a fixed key and handled by its subtype. A picked point replaces index 0 directly. A
 * custom address asks the view model to place index 0 on the map. A map selection opens the
 * favorite addresses graph, seeded with the current position. View model events go to `fragment`,
 * while navigation and the current position come from `mainFragment`.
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

class TypeAddressFirstPointResultListener(
    requestKey: String,
    private val mainFragment: MainFragment,
    private val fragment: MainFragment,
) : FragmentResultListener {

    override fun onFragmentResult(
        requestKey: String,
        bundle: Bundle
    ) {
        // A missing or null result throws IllegalStateException rather than being ignored.
        val selectionResult = bundle.getParcelable<TypeAddressNewFragment.SelectionResult>("TypeAddressNewFragment::RESULTMainFragment")
            ?: throw IllegalStateException(
                "Fragment result value with key TypeAddressNewFragment::RESULTMainFragment of type " +
                    TypeAddressNewFragment.SelectionResult::class.java.simpleName + " must not be null"
            )

        when (selectionResult) {
            is TypeAddressNewFragment.SelectionResult.PointSelection ->
                fragment.viewModel
                    .onEvent(MainContract.Event.UpdatePointAtIndex(0, selectionResult.point.toGeoPoint()))
            is TypeAddressNewFragment.SelectionResult.CustomAddressSelection ->
                fragment.viewModel
                    .onEvent(MainContract.Event.UpdatePointOnMap(0))
            is TypeAddressNewFragment.SelectionResult.MapSelection ->
                mainFragment.findNavController().navigateTo(R.id.action_authorizedRootFragment_to_favorite_addresses_nav_graph, Bundle().apply {
                    // When the view model has no current position, LatLng.DEFAULT is sent, so the
                    // destination always receives a PICKED_LOCATION.
                    putParcelable("PICKED_LOCATION", (mainFragment.viewModel.currentLatLng ?: LatLng.DEFAULT).toParcelable())
                } )
        }
    }
}
