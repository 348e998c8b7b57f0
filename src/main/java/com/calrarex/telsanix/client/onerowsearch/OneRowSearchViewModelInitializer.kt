/*
 * Builds the one-row search view model from the feature component's services and the host's launch
 * arguments. One geoRepository instance is given to both SearchService and the view model.
 */
package com.calrarex.telsanix.client.onerowsearch

import unnamed.OneRowSearchViewModel
import unnamed.OneRowSearchFeature
import unnamed.SearchService

class OneRowSearchViewModelInitializer(private val host: OneRowSearchScreenHostFragment) : () -> OneRowSearchViewModel {
    override fun invoke(): OneRowSearchViewModel {
        val di = OneRowSearchFeature.component
        return OneRowSearchViewModel(
            di.addressesRepository(),
            SearchService(di.searchRepository(), di.geoRepository()),
            di.geoRepository(),
            di.accountService(),
            host.inputMode,
            (host.inputMode.firstPointType == OneRowSearchViewModel.InputState.SegmentPosition.First),
            host.favoriteAddressesEnabled,
            host.pointOnMapEnabled
        )
    }
}
