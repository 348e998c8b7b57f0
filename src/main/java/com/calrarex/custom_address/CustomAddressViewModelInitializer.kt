package com.calrarex.custom_address

import unnamed.CustomAddressDependenciesHolder
import unnamed.CustomAddressViewModel

// Builds the view model from the globally held dependencies.
val CustomAddressViewModelInitializer: () -> CustomAddressViewModel = {
    val state = CustomAddressDependenciesHolder.dependencies
    CustomAddressViewModel(
        favoriteAddressesService = state.state,
        settingsService = state.config,
        addressService = state.session,
    )
}
