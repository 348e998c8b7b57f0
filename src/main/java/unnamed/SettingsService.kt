package unnamed

import kotlinx.coroutines.flow.StateFlow
import telsanix.client.domain.settings.Settings

/** The selected firm's settings (services/init_service). */
interface SettingsService {
    /** How the login screen may get the password, by the firm's settings. */
    val allowedPasswordRequestMethods: StateFlow<List<Settings.PasswordRequestMethod>>

    /** Which messengers the login sheet offers to sign in with. */
    fun authViaMessengersConfig(): StateFlow<Settings.AuthViaMessengersConfig>

    /** The firm's call centre, which the start screen's error panel dials. */
    fun dispatcherPhone(): StateFlow<String>
}
