package com.calrarex.custom_address

import unnamed.CustomAddressDependenciesHolder
import unnamed.CustomAddressViewModel

// Builds the view model from the globally held dependencies.
val CustomAddressViewModelInitializer: () -> CustomAddressViewModel = {
    val state = CustomAddressDependenciesHolder.dependencies
    CustomAddressViewModel(
        state = state.state,
        config = state.config,
        session = state.session,
    )
}
