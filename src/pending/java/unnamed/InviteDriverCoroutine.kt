/*
 * Builds an invite text from settings and sends it as a SendTextEvent through the view model's
 * event channel.
 */
package unnamed

class InviteDriverCoroutine(val viewModel: DriverManagementMenuViewModel) {
    suspend fun run() {
        val eventChannel = viewModel.events
        val appId = viewModel.settingsService.appId.value
        val senderName = viewModel.settingsService.senderName.value
        val text = when {
            // Ids with this prefix become a Play Store link, while others stay raw; both get a
            // "name: " prefix when a sender name is set.
            appId.startsWith("examplecab.") -> {
                val path = if (appId.isNotBlank()) appId else "examplecab.driverpm"
                val link = "https://play.google.com/store/apps/details?id=$path"
                if (senderName.isNotEmpty()) "$senderName: $link" else link
            }

            else -> if (senderName.isNotEmpty()) "$senderName: $appId" else appId
        }
        eventChannel.send(DriverManagementMenuViewModel.DriverManagementEvent.SendTextEvent(text))
    }
}
