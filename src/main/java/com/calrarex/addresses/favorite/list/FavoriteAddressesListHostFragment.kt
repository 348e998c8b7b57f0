/*
 * Hosts the favorite addresses list screen, building its view model from the favorites and
 * settings repositories and rendering the list in a ComposeView.
 */
package com.calrarex.addresses.favorite.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import unnamed.AddressesComponentHolder
import unnamed.FavoriteAddressesListContent
import unnamed.FavoriteAddressesListViewModel
import unnamed.viewModelFactoryOf

class FavoriteAddressesListHostFragment :
    Fragment() {

    /**
     * The factory is invoked only when the view model is first created for this fragment; later
     * accesses reuse the same instance.
     */
    internal val viewModel: FavoriteAddressesListViewModel by viewModels {
        viewModelFactoryOf {
            FavoriteAddressesListViewModel(
                AddressesComponentHolder.component.favoriteAddressesRepository(),
                AddressesComponentHolder.component.addressesSettingsRepository()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The content receives the fragment, which gives it viewModel and a receiver for
            // navigateToAddForm, declared as an extension on this type.
            setContent { FavoriteAddressesListContent(this@FavoriteAddressesListHostFragment) }
        }
    }
}
