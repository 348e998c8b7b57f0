package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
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

    /** The firm's currency: its symbol (currencyText) and code. */
    val currency: StateFlow<Settings.Currency>

    /** Which of the client's rides (by number) are free, and the amount taken off. */
    val freeRideConfig: StateFlow<Settings.FreeRideConfig>

    /** What the firm serves (regulating), e.g. taxi or ambulance. */
    val firmType: StateFlow<Settings.FirmType>

    /** Where the map starts when there is no other location (cityLatLngToStartSearch). */
    val defaultLocation: StateFlow<LatLng>

    /** Whether the firm lets a client search a new driver for an order. */
    val newDriverSearchEnabled: StateFlow<Boolean>

    /** Whether the options picked for a new order are kept for the next one (NewOrderOptionsDelegate). */
    fun saveOptionsEnabled(): StateFlow<Boolean>
}
