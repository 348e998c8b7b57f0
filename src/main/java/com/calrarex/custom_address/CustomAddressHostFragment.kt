/*
 * Hosts Compose content in a fragment, rendering CustomAddressContent with a view model that a
 * factory builds from CustomAddressViewModelInitializer.
 */
package com.calrarex.custom_address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.compose.ui.platform.ComposeView
import unnamed.CustomAddressContent
import unnamed.CustomAddressViewModel
import unnamed.viewModelFactoryOf

class CustomAddressHostFragment : Fragment() {
    /**
     * Scoped to this fragment by viewModels, so it is created lazily on first access and kept
     * across configuration changes.
     */
    private val viewModel: CustomAddressViewModel by viewModels(
        factoryProducer = { viewModelFactoryOf(CustomAddressViewModelInitializer) },
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        setContent {
            // The composable gets both the view model and its scope.
            CustomAddressContent(viewModel, viewModel.scope)
        }
    }
}
