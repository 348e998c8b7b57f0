package unnamed

import kotlinx.coroutines.CoroutineScope

class SelectCityContinuation(
    val viewModel: ServiceChooseViewModel,
    val item: ChoiceItem
) : suspend (CoroutineScope) -> Unit {
    /**
     * Each tap advances one level: country, then city, then service.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val countryId = viewModel.countryId
        if (countryId == null && viewModel.cityId == null) {
            AppLogger.d("Selected country: $item")
            viewModel.countryId = item.id
            viewModel.cities = viewModel.filterCities(null)
            // With autoSelectSingle and exactly one city, that city is picked and its services
            // loaded.
            if (viewModel.autoSelectSingle && viewModel.cities.size == 1) {
                viewModel.cityId = viewModel.cities[0].id
                viewModel.services = viewModel.filterServices(null)
                if (viewModel.services.size == 1) {
                    // A single service is chosen at once; in this branch updateState is never
                    // called.
                    viewModel.chooseService(viewModel.services[0])
                }
                return
            }
            viewModel.updateState()
        } else if (countryId != null && viewModel.cityId == null) {
            AppLogger.d("Selected city: $item")
            viewModel.cityId = item.id
            viewModel.services = viewModel.filterServices(null)
            // Either the only service is chosen or the list is shown.
            if (viewModel.autoSelectSingle && viewModel.services.size == 1) {
                viewModel.chooseService(viewModel.services[0])
            } else {
                viewModel.updateState()
            }
        } else {
            // A city without a country is treated as a broken state and throws.
            if (countryId == null || viewModel.cityId == null) {
                throw IllegalStateException("Invalid state during filtering items detected.")
            }
            viewModel.chooseService(item)
        }
    }
}
