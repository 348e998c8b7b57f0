/*
 * Suspending step that moves a three-level choice forward on the view model. The first pick sets
 * the country, the next pick sets the city, and a pick made once both are set goes to
 * chooseService. After each level it refilters the next list. When autoSelectFirm is on and one
 * entry remains, it picks that entry instead of publishing state.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class SelectCityContinuation(
    val viewModel: ServiceChooseViewModel,
    val item: SelectionItem
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val countryId = viewModel.country
        // Neither country nor city is set yet, so this item is the country.
        if (countryId == null && viewModel.city == null) {
            AppLogger.d("Selected country: $item")
            viewModel.country = item.title
            viewModel.cities = viewModel.filterCities(null)
            // Example: autoSelectFirm is on and filterCities returns one city, so that city is set
            // without asking. If filterServices then returns one service, it is chosen directly;
            // otherwise the service list is published.
            if (viewModel.autoSelectFirm && viewModel.cities.size == 1) {
                viewModel.city = viewModel.cities[0].title
                viewModel.services = viewModel.filterServices(null)
                if (viewModel.services.size == 1) {
                    viewModel.chooseService(viewModel.services[0])
                } else {
                    viewModel.publishState()
                }
                // Returning here keeps publishState at the end of the branch from running after
                // the service is chosen or the state is published.
                return
            }
            viewModel.publishState()
        } else if (countryId != null && viewModel.city == null) {
            AppLogger.d("Selected city: $item")
            viewModel.city = item.title
            viewModel.services = viewModel.filterServices(null)
            if (viewModel.autoSelectFirm && viewModel.services.size == 1) {
                viewModel.chooseService(viewModel.services[0])
            } else {
                viewModel.publishState()
            }
        } else {
            // Reached whenever a city is set, which also covers a city set without a country; that
            // case is rejected with an exception.
            if (countryId == null || viewModel.city == null) {
                throw IllegalStateException("Invalid state during filtering items detected.")
            }
            viewModel.chooseService(item)
        }
    }
}
