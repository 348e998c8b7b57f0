/*
 * Builds the driver management screen's labels once, at construction, from localized strings and
 * exposes them as a state flow. The become-driver label is included only when taxi mode is enabled
 * at that moment and is null otherwise. A private event flow is held alongside the state.
 */
package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

internal class DriverManagementViewModel(
    private val settingsService: SettingsService
) : ViewModelBase() {

    data class State(
        val title: String,
        val favoriteListButton: String,
        val blackListButton: String,
        val becomeDriverButton: String?,
        val inviteDriverButton: String
    ) {
        companion object {
            /**
             * Placeholder state with fixed English labels, separate from the localized state built
             * in init.
             */
            val Empty = State(
                "Driver management",
                "Favorite list",
                "Black list",
                "Become driver",
                "Invite driver"
            )
        }
    }

    sealed class DriverManagementEvent {
        data class SendText(val text: String) : DriverManagementEvent()
        data class OpenStore(val applicationId: String) : DriverManagementEvent()
        data class OpenURL(val url: String) : DriverManagementEvent()
    }

    val uiState: MutableStateFlow<State>

    init {
        // isTaxiModeEnabled is read once here, so later changes to it do not update the state.
        val becomeDriverButton =
            if (settingsService.isTaxiModeEnabled.value)
                driverManagementStrings().getString("becomeDriver") else null
        val title = driverManagementStrings().getString("driverManagement")
        val favoriteListButton = driverManagementStrings().getString("favoriteListItem")
        val blackListButton = driverManagementStrings().getString("blackListItem")
        val inviteDriverButton = driverManagementStrings().getString("inviteDriver")
        uiState = MutableStateFlow(
            State(
                title,
                favoriteListButton,
                blackListButton,
                becomeDriverButton,
                inviteDriverButton
            )
        )
    }

    /**
     * Initialized after the init block because of declaration order, so init must not use it.
     */
    private val events = MutableSharedFlow<DriverManagementEvent>()
}
