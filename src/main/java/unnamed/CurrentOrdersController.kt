package unnamed

import kotlinx.coroutines.CoroutineScope

/** The main screen's part for the client's running orders, on the view model's scope. */
class CurrentOrdersController(
    val scope: CoroutineScope,
    val currentOrdersService: CurrentOrdersService,
    val dialogsManager: DialogsManager,
    val settingsService: SettingsService,
    val driversService: DriversService
)
