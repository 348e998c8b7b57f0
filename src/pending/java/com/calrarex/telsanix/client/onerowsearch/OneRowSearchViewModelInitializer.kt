package com.calrarex.telsanix.client.onerowsearch

import unnamed.OneRowSearchViewModel
import unnamed.OneRowSearchFeature
import unnamed.SearchService

class OneRowSearchViewModelInitializer(private val host: OneRowSearchScreenHostFragment) : () -> OneRowSearchViewModel {
    override fun invoke(): OneRowSearchViewModel {
        val di = OneRowSearchFeature.component
        // geoRepository is passed both to SearchService and directly to the view model.
        return OneRowSearchViewModel(
            di.addressesRepository(),
            SearchService(di.searchRepository(), di.geoRepository()),
            di.favoriteAddressRepository(),
            di.geoRepository(),
            host.inputMode,
            (host.inputMode.firstPointType == OneRowSearchViewModel.InputState.PointType.First),
            host.favoriteAddressesEnabled,
            host.pointOnMapEnabled
        )
    }
}
