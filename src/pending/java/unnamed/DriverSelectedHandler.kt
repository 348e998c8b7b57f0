/*
 * Handles a driver pick by launching on the view model's scope and always publishing that driver
 * as the selected one.
 */
package unnamed

import kotlinx.coroutines.launch
import telsanix.client.domain.drivers.Driver

/**
 * A class that handles driver selected event.
 */
class DriverSelectedHandler(val viewModel: DriverManagementListViewModel) : (Driver) -> Unit {

    override fun invoke(driver: Driver) {
        viewModel.scope.launch {
            // During loading, the id is written only when none is set yet, so an id chosen earlier
            // is not replaced mid-load.
            if (!viewModel.isLoading.value) {
                viewModel.driverId = driver.id
            } else if (viewModel.driverId == null) {
                viewModel.driverId = driver.id
            }

            viewModel.selectedDriver.value = driver
        }
    }
}
