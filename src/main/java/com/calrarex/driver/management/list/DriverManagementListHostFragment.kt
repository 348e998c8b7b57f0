/*
 * Hosts a Compose list for one DriverListType, with a view model built from the event tracker and
 * that type. The content is given the fragment itself. Failures arrive as events and are shown in
 * an alert. The service is told whether the screen is visible, so it loads only while the screen
 * is shown.
 */
package com.calrarex.driver.management.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import telsanix.client.core.alert.AlertFragment
import telsanix.taxi.isq.R
import unnamed.AppHolder
import unnamed.DriverListType
import unnamed.DriverManagementListContent
import unnamed.DriverManagementListViewModel
import unnamed.EventCollector
import unnamed.argument
import unnamed.viewModelFactoryOf

/**
 * Hosts one list of drivers (favourite or black, under "LIST_TYPE") as Compose content; a failed
 * change opens the alert with its text. The service loads the lists while this screen is shown.
 */
class DriverManagementListHostFragment : Fragment() {
    /**
     * The menu screen writes the type under this same key.
     */
    val listType: DriverListType by argument("LIST_TYPE", null)

    internal val viewModel = viewModels<DriverManagementListViewModel> {
        // Reads listType, so the view model can be created only after the arguments are set.
        viewModelFactoryOf { DriverManagementListViewModel(AppHolder.component().eventTracker, listType) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply { setContent { DriverManagementListContent(this@DriverManagementListHostFragment) } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view's lifecycle: collecting stops when the view is destroyed and starts
        // again with a new one, so no alert is shown from a dead view.
        viewModel.value.events.onEach(EventCollector { effect ->
            AlertFragment.show(this, R.id.action_driverManagementListHostFragment_to_alertFragment, effect.message)
        }).launchIn(viewLifecycleOwner.lifecycleScope)
    }

    override fun onStart() {
        super.onStart()
        // Each change of visibility runs in its own coroutine, true on start and false on the
        // matching stop.
        lifecycleScope.launch { viewModel.value.service.setVisible(true) }
    }

    override fun onStop() {
        super.onStop()
        lifecycleScope.launch { viewModel.value.service.setVisible(false) }
    }
}
