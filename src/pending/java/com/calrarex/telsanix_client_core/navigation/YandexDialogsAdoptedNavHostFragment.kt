/*
 * Supplies a YandexDialogsNavigator built from this fragment's context, child fragment manager and
 * view container id to the DialogsNavHostFragment machinery.
 */
package com.calrarex.telsanix_client_core.navigation

import android.view.View
import unnamed.DialogsNavHostFragment
import unnamed.YandexDialogsNavigator
import unnamed.bd2
import unnamed.iz0
import telsanix.taxi.isq.R

class YandexDialogsAdoptedNavHostFragment : DialogsNavHostFragment() {
    override fun createNavigator(): bd2<out iz0.a> {
        val context = requireContext()
        val fragmentManager = childFragmentManager
        val containerId = id
        return YandexDialogsNavigator(
            context = context,
            fragmentManager = fragmentManager,
            containerId =
            if (containerId == 0 || containerId == View.NO_ID) {
                R.id.nav_host_fragment_container
            } else {
                containerId
            }
        )
    }
}
