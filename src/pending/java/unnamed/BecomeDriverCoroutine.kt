package unnamed

import kotlinx.coroutines.CoroutineScope

class BecomeDriverCoroutine(
    private val viewModel: DriverManagementMenuViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val sing = viewModel.service.driverAppId().value
        // An app ID with the "telsanix." prefix opens the app; any other value is treated as a link.
        val event = if (sing.startsWith("telsanix.")) {
            DriverManagementMenuViewModel.Event.OpenApp(sing)
        } else {
            DriverManagementMenuViewModel.Event.OpenLink(sing)
        }
        viewModel.channel.send(event)
    }
}
