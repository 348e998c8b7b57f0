/*
 * Declares the selected firm's settings and the user's preference switches as StateFlows, so a
 * reader gets the current value at once and can collect later changes. Each user switch pairs a
 * read-only flow with a setter, while isLocationSharing is handed out as a MutableStateFlow that
 * callers write directly. Some members have default bodies, so an implementation may leave them
 * out: currencyState returns currency, maxPoints returns maxAddresses, and replenishmentUrl and
 * mapType return shared fixed flows. addCardRestrictionMessage instead builds a new empty flow on
 * each call. menuChanges is a plain Flow, so it has no current value, only signals.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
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

    /** The firm's e-mail, where the support form sends complaints for the firm's director. */
    fun firmEmail(): StateFlow<String>

    /** The car class a new order starts with, as an index into the firm's car classes. */
    fun selectedCarClassIndex(): StateFlow<Int>

    /** Whether a new order needs a destination besides the pickup point. */
    fun getFlag(): StateFlow<Boolean>

    /** Whether the pickup address of a new order needs an entrance. */
    fun requiresEntrance(): StateFlow<Boolean>

    /** Whether the pickup address of a new order is checked for a house number (need_enter_ahouse). */
    fun requiresHouse(): StateFlow<Boolean>

    /** Whether an order may still go out without that house number (should_require_ahouse off). */
    fun allowNoHouse(): StateFlow<Boolean>

    /** Whether an order may be made when no driver is near. */
    fun paymentSystem(): StateFlow<Settings.OrderCreationPolicy>

    /** Whether a new order asks the client to confirm its options before it goes out. */
    fun showOptionsAlertEnabled(): StateFlow<Boolean>

    /** The firm's currency: its symbol (currencyText) and code. */
    val currency: StateFlow<Settings.Currency>

    /**
     * Function form of currency that returns the very same flow, so an implementation that
     * overrides currency changes what this returns too.
     */
    fun currencyState(): StateFlow<Settings.Currency> = currency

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

    // The user's switches on the preferences screen, kept across starts.

    /** Whether a new order is to be confirmed before it goes out. */
    val validateOrderOnCreate: StateFlow<Boolean>

    /**
     * The only way to change validateOrderOnCreate, since callers see that flow as read-only.
     */
    fun setValidateOrderOnCreate(value: Boolean)

    /** The user's side of saveOptionsEnabled. */
    val saveSelectedOptions: StateFlow<Boolean>

    /**
     * Setter for saveSelectedOptions; callers cannot write that flow themselves.
     */
    fun setSaveSelectedOptions(value: Boolean)

    /** Whether the map shows its zoom buttons. */
    val showZoomButton: StateFlow<Boolean>

    /**
     * Setter for showZoomButton, the only way callers change that read-only flow.
     */
    fun setShowZoomButton(value: Boolean)

    /** Whether the calls about the user's orders are turned off. */
    val disableCallNotifications: StateFlow<Boolean>

    /**
     * Setter for disableCallNotifications, paired with that read-only flow like the other
     * switches.
     */
    fun setDisableCallNotifications(value: Boolean)

    /** Whether a point where no source finds an address may still be taken as bare coordinates (AddressServiceImpl). */
    fun cityOnlySearch(): StateFlow<Boolean>

    /** Whether the client shows its location to the drivers of its orders (switched on the order screen). */
    val isLocationSharing: MutableStateFlow<Boolean>

    /** How many orders the client may hold at once. */
    val ordersAvailable: StateFlow<Int>

    /** The range and step of the price the client may add to an order; a step of 0 allows none. */
    fun regulatorConfig(): StateFlow<Settings.RegulatorConfig>

    /** The driver's free waiting on the spot, in seconds (init_service's free_await_time, minutes). */
    fun freeAwaitTime(): StateFlow<Long>

    /** The reasons a client may give for cancelling an order (init_service's cancel_rules, ";" between them). */
    val cancelReasons: StateFlow<List<String>>

    /** Whether a running order's points, bonuses and added price may be changed. */
    fun orderEditingEnabled(): StateFlow<Boolean>
    /** How soon and how far ahead an order may be made for a later time. */
    fun preOrderConfig(): StateFlow<Settings.PreOrderConfig>

    /** Whether the client may change the bonuses spent on a running order. */
    val useProgressiveBonuses: StateFlow<Boolean>

    /** The firm's page to top up bonuses on; no init_service field gives one, so it is empty. */
    val replenishmentUrl: StateFlow<String> get() = NO_REPLENISHMENT

    /** The firm's own link in the side menu. */
    val externalLink: StateFlow<Settings.ExternalLink>

    /**
     * Has no default body, so every implementation must supply this flow.
     */
    val isChatEnabled: StateFlow<Boolean>

    /** Whether an order may be made for a later time (max_pre_order above 0). */
    val isPreorderEnabled: StateFlow<Boolean>

    /**
     * Also abstract; a whole Settings.UiConfig arrives as one value, so its parts are read from
     * the same snapshot.
     */
    val uiConfig: StateFlow<Settings.UiConfig>

    /** The maps the client may switch between. */
    val mapTypes: StateFlow<List<Settings.MapType>>

    /** The map type the client chose; none is kept (the main screen starts on Google's). */
    val mapType: StateFlow<Settings.MapType?> get() = NO_MAP_TYPE

    /** Gives a value each time settings that change the side menu have been loaded. */
    val menuChanges: Flow<Unit>

    /** Whether the side menu shows the selected region. */
    val showRegion: StateFlow<Boolean>

    /** How many addresses a new order may have. */
    val maxAddresses: StateFlow<Int>

    /** maxAddresses, as the stops editor reads it. */
    val maxPoints: StateFlow<Int> get() = maxAddresses

    /** The firm's travel guide page (web_authorization_url/param); EMPTY when it has none. */
    val travelGuide: StateFlow<Settings.TravelGuide>

    /**
     * The firm's message that stops the adding of a card until the user confirms it; empty when
     * adding is free. The firm's settings (SettingsApiModel) carry no such message, so it is empty.
     */
    fun addCardRestrictionMessage(): StateFlow<String> = MutableStateFlow("")

    /**
     * NONE is a getter, not a stored value. Each read goes through ServiceLocator.services, which
     * looks up OrderComponentHolder's component again, so NONE follows a replaced component
     * instead of keeping the first one.
     */
    companion object {
        /** The app's settings service, until a view is given its own. */
        val NONE: SettingsService get() = ServiceLocator.services.settingsService()
    }
}

/** No page to top up bonuses on. */
private val NO_REPLENISHMENT: StateFlow<String> = MutableStateFlow("")
/**
 * Like NO_REPLENISHMENT, this is one private file-level flow shared by every implementation that
 * keeps the default. It is typed read-only, so callers receive it as a flow they cannot set.
 */
private val NO_MAP_TYPE: StateFlow<Settings.MapType?> = MutableStateFlow(null)
