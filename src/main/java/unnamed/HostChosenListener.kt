/*
 * Handles a host choice by leaving the current screen, then publishing both integers as a
 * ChooseResult under one key used for both request and bundle.
 */
package unnamed

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import telsanix.client.servicechoose.ServiceChooseHostFragment

class HostChosenListener(private val fragment: ServiceChooseHostFragment) : Function2<Int, Int, Unit> {
    override fun invoke(p1: Int, p2: Int) {
        fragment.findNavController().popBackStack()
        fragment.setFragmentResult(
            "ServiceChooseHostFragment::RESULT",
            bundleOf("ServiceChooseHostFragment::RESULT" to ServiceChooseHostFragment.ChooseResult(p1, p2))
        )
    }
}
