/*
 * Shows the driver management menu in Compose, drawn from the uiState of a view model built on the
 * host's settings. Choosing a list navigates to the list screen with that list's type. Going up is
 * left to DriverManagementMenuNavigateAction.
 */
package com.calrarex.driver.management.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import telsanix.taxi.isq.R
import unnamed.AppHolder
import unnamed.DriverManagementMenuNavigateAction
import unnamed.DriverManagementMenuScreen
import unnamed.DriverManagementViewModel
import unnamed.navigateTo
import unnamed.viewModelFactoryOf

/** The drawer's driver management: the menu of the favourite and the black list, each opened with its type. */
class DriverManagementMenuHostFragment : Fragment() {
    /**
     * Created once per fragment and kept across configuration changes.
     */
    private val viewModel by viewModels<DriverManagementViewModel> {
        viewModelFactoryOf { DriverManagementViewModel(AppHolder.component().host.settings) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Collected as Compose state, so each new uiState redraws the menu.
                val state by viewModel.uiState.collectAsState()
                // The type goes under "LIST_TYPE", the key the list screen reads its type from.
                DriverManagementMenuScreen(
                    state,
                    onListClick = { type ->
                        findNavController().navigateTo(
                            R.id.action_driverManagementMenuHostFragment_to_driverManagementListHostFragment,
                            bundleOf("LIST_TYPE" to type),
                        )
                    },
                    onNavigateUp = DriverManagementMenuNavigateAction(this@DriverManagementMenuHostFragment),
                )
            }
        }
    }
}
