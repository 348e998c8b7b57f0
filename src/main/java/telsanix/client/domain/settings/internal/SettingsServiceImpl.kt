package telsanix.client.domain.settings.internal

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.minutes
import com.calrarex.webapi.api_models.SettingsApiModel
import telsanix.client.domain.settings.Settings
import unnamed.ApiResult
import unnamed.BaseService
import unnamed.CoroutineBuilders
import unnamed.LocaleConfig
import unnamed.PersonalProfile
import unnamed.RouteTimeProvider
import unnamed.SettingsRequests
import unnamed.SettingsService
import unnamed.TaxiFirmPrefs

/**
 * The selected firm's settings, loaded by services/init_service whenever a firm is saved
 * (FirmsServiceImpl) and, for a firm saved earlier, when the app starts.
 */
class SettingsServiceImpl : BaseService(), SettingsService {
    private val switches get() = CoroutineBuilders.settings()

    override val allowedPasswordRequestMethods = MutableStateFlow<List<Settings.PasswordRequestMethod>>(emptyList())

    private val callCenterPhone = MutableStateFlow("")

    private val messengersConfig = MutableStateFlow(Settings.AuthViaMessengersConfig.DISABLED)

    override fun authViaMessengersConfig(): StateFlow<Settings.AuthViaMessengersConfig> = messengersConfig

    override fun dispatcherPhone(): StateFlow<String> = callCenterPhone

    private val email = MutableStateFlow("")

    override fun firmEmail(): StateFlow<String> = email

    // No init_service field carries the starting class, the destination and entrance rules, the
    // policy without drivers or the options alert: the first class, not required, allowed, off.
    private val carClassIndex = MutableStateFlow(0)
    private val secondPointRequired = MutableStateFlow(false)
    private val entranceRequired = MutableStateFlow(false)
    private val houseRequired = MutableStateFlow(false)
    private val noHouseAllowed = MutableStateFlow(true)
    private val creationPolicy = MutableStateFlow(Settings.OrderCreationPolicy.Allowed)
    private val optionsAlert = MutableStateFlow(false)

    override fun selectedCarClassIndex(): StateFlow<Int> = carClassIndex

    override fun getFlag(): StateFlow<Boolean> = secondPointRequired

    override fun requiresEntrance(): StateFlow<Boolean> = entranceRequired

    override fun requiresHouse(): StateFlow<Boolean> = houseRequired

    override fun allowNoHouse(): StateFlow<Boolean> = noHouseAllowed

    override fun paymentSystem(): StateFlow<Settings.OrderCreationPolicy> = creationPolicy

    override fun showOptionsAlertEnabled(): StateFlow<Boolean> = optionsAlert

    override val currency = MutableStateFlow(Settings.Currency.EMPTY)

    override val freeRideConfig = MutableStateFlow(Settings.FreeRideConfig.EMPTY)

    override val firmType = MutableStateFlow(Settings.FirmType.Taxi)

    override val defaultLocation = MutableStateFlow(LatLng.NONE)

    // No init_service field carries it (Settings.isSearchNewDriverAvailable has no source), so it stays off.
    override val newDriverSearchEnabled = MutableStateFlow(false)

    /** The address sources the firm orders (searchers, JSON [{name, priority}]); priority 0 turns one off. */
    val availableSearchers = MutableStateFlow<List<Settings.AvailableSearcher>>(emptyList())

    // No init_service field carries these two (as for newDriverSearchEnabled), so they stay off.
    val addressAdjustEnabled = MutableStateFlow(false)

    private val cityOnly = MutableStateFlow(false)

    override fun cityOnlySearch(): StateFlow<Boolean> = cityOnly

    // Off until the client turns it on for an order (the location permission granted).
    override val isLocationSharing = MutableStateFlow(false)

    // No init_service field carries a limit on simultaneous orders, so none is set.
    override val ordersAvailable = MutableStateFlow(Int.MAX_VALUE)

    // Until init_service gives it (add_price_step, min_add_price, max_add_price) the step is 0 and
    // no price can be added.
    private val regulator = MutableStateFlow(Settings.RegulatorConfig.DEFAULT)

    override fun regulatorConfig(): StateFlow<Settings.RegulatorConfig> = regulator

    override val cancelReasons = MutableStateFlow<List<String>>(emptyList())

    private val freeAwaitSeconds = MutableStateFlow(0L)
    override fun freeAwaitTime(): StateFlow<Long> = freeAwaitSeconds

    // No init_service field forbids changing a running order.
    private val orderEditing = MutableStateFlow(true)
    override fun orderEditingEnabled(): StateFlow<Boolean> = orderEditing
    // init_service gives min_pre_order in minutes and max_pre_order in days.
    private val preOrder = MutableStateFlow(Settings.PreOrderConfig.DEFAULT)

    override fun preOrderConfig(): StateFlow<Settings.PreOrderConfig> = preOrder

    // No init_service field carries it, so it stays off.
    override val useProgressiveBonuses = MutableStateFlow(false)

    /** Whether the firm's operator handles the bonuses of new orders (init_service "bonus" = "1"). */
    var bonusOperator = false

    /** The firm's dial code, e.g. "+7" (PhoneNumberServiceImpl picks the mask by it). */
    val phoneCode = MutableStateFlow("+7")

    /** On until the user turns keeping the new order's options off (saveSelectedOptions). */
    val saveOptions = MutableStateFlow(switches.getBoolean(SAVE_SELECTED_OPTIONS) ?: true)

    override fun saveOptionsEnabled(): StateFlow<Boolean> = saveOptions

    /** The side menu's link row: the travel guide, while the firm has one (set with travelGuide). */
    override val externalLink = MutableStateFlow(Settings.ExternalLink.Empty)

    // No init_service field sets these; they keep their defaults.
    override val isChatEnabled = MutableStateFlow(true)
    override val uiConfig = MutableStateFlow(Settings.UiConfig)
    override val mapTypes = MutableStateFlow<List<Settings.MapType>>(emptyList())
    override val showRegion = MutableStateFlow(true)
    override val maxAddresses = MutableStateFlow(Int.MAX_VALUE)
    override val travelGuide = MutableStateFlow(Settings.TravelGuide.EMPTY)

    override val isPreorderEnabled = MutableStateFlow(false)

    /** Gives true each time the firm's settings have been loaded, so the phone masks load again. */
    val networkConnectedFlow = MutableSharedFlow<Boolean>(replay = 1)

    override val menuChanges: Flow<Unit> get() = networkConnectedFlow.map { }

    init {
        TaxiFirmPrefs.loadFirm()?.also { applyDefaultSettings(it) }
    }

    /** Whether an order is priced only with a route, two addresses or more (init_service route "1"). */
    val routeRequired = MutableStateFlow(false)

    /** Whether an order of one address may be priced; no init_service field turns it off. */
    val singlePointAllowed = MutableStateFlow(true)

    /** Whether a not-fixed price may be fixed by the route's time (init_service routing_time "1"). */
    val allowedRouteTimeProviders = MutableStateFlow(false)

    /** The sources of route durations the price calculation asks (the app builds none in). */
    val routeTimeProviders = MutableStateFlow<List<RouteTimeProvider>>(emptyList())

    /** Whether each new price request drops the prices remembered for earlier ones. */
    val cacheClearEnabled = MutableStateFlow(false)

    // The preferences screen's switches: each change is saved in the app's settings, which the
    // next start reads.
    override val validateOrderOnCreate = MutableStateFlow(switches.getBoolean(VALIDATE_ORDER_ON_CREATE) ?: false)
    override val saveSelectedOptions: StateFlow<Boolean> get() = saveOptions
    override val showZoomButton = MutableStateFlow(switches.getBoolean(SHOW_ZOOM_BUTTON) ?: true)
    override val disableCallNotifications = MutableStateFlow(switches.getBoolean(DISABLE_CALL_NOTIFICATIONS) ?: false)

    override fun setValidateOrderOnCreate(value: Boolean) = saveSwitch(validateOrderOnCreate, VALIDATE_ORDER_ON_CREATE, value)

    override fun setSaveSelectedOptions(value: Boolean) = saveSwitch(saveOptions, SAVE_SELECTED_OPTIONS, value)

    override fun setShowZoomButton(value: Boolean) = saveSwitch(showZoomButton, SHOW_ZOOM_BUTTON, value)

    override fun setDisableCallNotifications(value: Boolean) = saveSwitch(disableCallNotifications, DISABLE_CALL_NOTIFICATIONS, value)

    private fun saveSwitch(flow: MutableStateFlow<Boolean>, key: String, value: Boolean) {
        flow.value = value
        switches.putBoolean(key, value)
    }

    private companion object {
        const val VALIDATE_ORDER_ON_CREATE = "SettingsService::validateOrderOnCreate"
        const val SAVE_SELECTED_OPTIONS = "SettingsService::saveSelectedOptions"
        const val SHOW_ZOOM_BUTTON = "SettingsService::showZoomButton"
        const val DISABLE_CALL_NOTIFICATIONS = "SettingsService::disableCallNotifications"
    }

    // FirmsServiceImpl reports the location the user picked and how many firms could be chosen;
    // nothing reads them yet, so neither is kept.
    @Suppress("UNUSED_PARAMETER")
    fun setUserLocation(location: LatLng) {
    }

    @Suppress("UNUSED_PARAMETER")
    fun updateFirmCount(count: Int) {
    }

    fun applyDefaultSettings(firm: PersonalProfile) {
        scope.launch { load(firm) }
    }

    suspend fun load(firm: PersonalProfile): ApiResult<Boolean> = whileActive {
        val settings = SettingsRequests.initService(firm.id.toString(), firm.serviceId.toString()).data
        // "0" enables SMS (smsAuth) and call (cancelReasonBox); a password the user already has is
        // always allowed (as SettingsRepositoryImpl reads them).
        allowedPasswordRequestMethods.value = buildList {
            if (settings.smsAuth == "0") add(Settings.PasswordRequestMethod.Sms)
            if (settings.cancelReasonBox == "0") add(Settings.PasswordRequestMethod.Call)
            add(Settings.PasswordRequestMethod.ExistingPass)
        }
        callCenterPhone.value = settings.callCenterPhone.orEmpty()
        email.value = settings.firmEmail.orEmpty()
        // "1" asks for the house of the first address; "1" in should_require_ahouse lets no order
        // out without it (as SettingsRepositoryImpl reads them).
        houseRequired.value = settings.needEnterAhouse == "1"
        noHouseAllowed.value = settings.shouldRequireAhouse != "1"
        messengersConfig.value = Settings.AuthViaMessengersConfig(settings.telegramEnabled == "1", settings.viberEnabled == "1")
        currency.value = Settings.Currency(settings.currencyText.orEmpty(), settings.currency.orEmpty())
        // The free rides' numbers come in tariffsIds, e.g. "1,5" (as SettingsRepositoryImpl reads them).
        val freeRides = settings.tariffsIds.orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() }.toSet()
        freeRideConfig.value = if (freeRides.isEmpty()) Settings.FreeRideConfig.EMPTY else Settings.FreeRideConfig(
            freeRides, settings.freeCount?.toDoubleOrNull() ?: 0.0, settings.freePercents?.toDoubleOrNull() ?: 0.0
        )
        routeRequired.value = settings.route == "1"
        freeAwaitSeconds.value = (settings.freeAwaitTime?.toLongOrNull() ?: 0L) * 60
        cancelReasons.value = settings.cancelRules.orEmpty().split(";").map { it.trim() }.filter { it.isNotEmpty() }
        isPreorderEnabled.value = (settings.maxPreOrder?.toIntOrNull() ?: 0) > 0
        preOrder.value = Settings.PreOrderConfig((settings.minPreOrder?.toIntOrNull() ?: 0).minutes, (settings.maxPreOrder?.toIntOrNull() ?: 0).days)
        allowedRouteTimeProviders.value = settings.routingTime == "1"
        bonusOperator = settings.bonus == "1"
        regulator.value = Settings.RegulatorConfig(
            settings.minAddPrice?.toIntOrNull() ?: 0, settings.maxAddPrice?.toIntOrNull() ?: 0, settings.addPriceStep?.toIntOrNull() ?: 0
        )
        firmType.value = Settings.FirmType.values().find { it.stringValue == settings.regulating } ?: Settings.FirmType.Taxi
        // "lat,lng"; a missing or broken value leaves the map at LatLng.NONE.
        defaultLocation.value = settings.cityLatLngToStartSearch.orEmpty().split(",").mapNotNull { it.trim().toDoubleOrNull() }
            .takeIf { it.size == 2 }?.let { LatLng(it[0], it[1]) } ?: LatLng.NONE
        // The login mask starts with the firm's dial code, e.g. "+375 (dd) ddd-dd-dd".
        Regex("^\\+\\d+").find(settings.loginMask.orEmpty())?.let { phoneCode.value = it.value }
        // Broken or missing JSON chooses no source; AddressServiceImpl still asks the cache, the parser and the city resolver.
        availableSearchers.value = runCatching {
            Json.decodeFromString<List<SettingsApiModel.InitServiceSearchOrder>>(settings.searchers.orEmpty())
        }.getOrDefault(emptyList()).map { Settings.AvailableSearcher(it.name, it.priority) }
        // The page gets the session token appended with "&" and is opened with the param as its Auth
        // header (as SettingsRepositoryImpl reads them).
        travelGuide.value = settings.webAuthorizationUrl?.takeIf { it.isNotEmpty() }
            ?.let { Settings.TravelGuide("$it&token=${LocaleConfig.regionCode}", settings.webAuthorizationParam.orEmpty()) }
            ?: Settings.TravelGuide.EMPTY
        externalLink.value = travelGuide.value.takeIf { it != Settings.TravelGuide.EMPTY }
            ?.let { Settings.ExternalLink("", it.url) } ?: Settings.ExternalLink.Empty
        networkConnectedFlow.emit(true)
        ApiResult(true)
    }
}
