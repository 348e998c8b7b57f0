/*
 * Takes a point index from a fragment result and forwards it to the main fragment's view model as
 * an UpdatePointOnMap event.
 */
package com.calrarex.main

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import telsanix.client.main.MainFragment
import unnamed.MainContract

class MultiplePointsMapClickResultListener(
    requestKey: String,
    private val fragment: MainFragment,
) : FragmentResultListener {

    override fun onFragmentResult(
        requestKey: String,
        bundle: Bundle
    ) {
        // The value must be an Int. A missing key, or a value of any other type, fails the safe
        // cast and reaches the exception, so no index is sent.
        val pointOnMap = bundle.get("MultiplePointsEditDialog::POINT_ON_MAP_CLICK") as? Int
            ?: throw IllegalStateException("Fragment result value with key MultiplePointsEditDialog::POINT_ON_MAP_CLICK of type String must not be null")

        fragment.viewModel.onEvent(MainContract.Event.UpdatePointOnMap(pointOnMap))
    }
}
