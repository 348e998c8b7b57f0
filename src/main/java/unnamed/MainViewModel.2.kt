/*
 * Backs the main map screen: it turns many service flows into the state the screen reads, rebuilds
 * the side menu, and turns service events into one-off effects. The init block subscribes in
 * scope, and many of those subscriptions call setState, which picks a MapState from the current
 * orders, order sending, firm availability and whether an address is being picked; others emit on
 * menuUpdates, whose single collector rebuilds the menu. Map events come in through handleEvent,
 * which starts an address lookup for a picked location and runs processEvent. A picked location
 * updates the position and may call updateFirstAddressIfNeed, which looks up the centre's address
 * and stores it as the first address. The mutable fields pickedAddressIndex, previousState and the
 * location flags are shared by setState, setInitialLocationIfNeed and applyPickedAddress, so the
 * order in which those run decides the result.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.coremobile.applifecycle.AppLifecycleOwnerImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.deeplinks.DeepLink
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.location
import telsanix.client.domain.options.Option
import telsanix.client.domain.payments.PaymentMethod
import telsanix.client.domain.routes.Route
import telsanix.client.domain.settings.Settings

/**
 * The FlowPreview opt-in covers the debounce calls on the price calculation and address history
 * flows.
 */
@OptIn(FlowPreview::class)
class MainViewModel(
    private val firmsService: FirmsService,
    private val accountService: AccountService,
    private val settingsService: SettingsService,
    bonusesService: BonusesService,
    private val currentOrdersService: CurrentOrdersService,
    private val addressService: AddressService,
    private val phoneNumberService: ViewModelDependency,
    private val paymentsService: PaymentsService,
    private val newOrderService: NewOrderService,
    carClassesService: CarClassesService,
    addressesHistoryService: AddressHistoryService,
    private val priceCalculationService: PriceCalculationService,
    private val deepLinkService: DeepLinkService,
    private val socketManager: SocketManager,
    promoActionsService: PromoActionsService,
    private val dialogsManager: DialogsManager,
    private val driversService: DriversService,
) : BaseViewModel() {

    /**
     * Set after the free ride message is emitted and never reset here, so the message appears at
     * most once for each view model.
     */
    private var freeRideMessageShown = false
    /**
     * The lookup for the latest picked location; a new pick cancels it, so an older lookup's
     * result cannot overwrite the pickedAddress of a newer one.
     */
    private var pickLocationJob: Job? = null
    /**
     * The lookup that fills address 0 from the map centre; it is cancelled by a newer lookup, by
     * entering Loading and by a source 2 pick.
     */
    private var firstAddressJob: Job? = null
    /**
     * The three flags below are read and latched by setInitialLocationIfNeed to decide whether the
     * map still needs an initial location.
     */
    private var isUserLocationConfigured = false
    private var isFirstLocationConfigured = false
    private var isUserLocationUsed = false
    /**
     * Read by updateMenu to add the promo item; set from the promo actions flow.
     */
    private var hasPromoActions = false
    /**
     * The map state seen by the last setState call; setInitialLocationIfNeed uses it to tell a
     * Locating to Idle change.
     */
    private var previousState: MapState? = null

    /**
     * Created on first access and shares the view model's scope, so its work stops when the scope
     * is cancelled.
     */
    val currentOrdersController: CurrentOrdersController by lazy {
        CurrentOrdersController(scope, currentOrdersService, dialogsManager, settingsService, driversService)
    }

    /** The created orders' pages (OrderViewPagerItem): their orders and actions. */
    private val createdOrdersDelegate by lazy {
        // The delegate gets a CoroutineScope2 built from the same coroutine context as scope.
        CreatedOrdersMainDelegate(CoroutineScope2(scope.coroutineContext), currentOrdersService, dialogsManager, settingsService, driversService)
    }

    fun getCreatedOrders(): CreatedOrdersMainDelegate = createdOrdersDelegate

    /** One more order: the main screen makes a new order while the others run. */
    fun createOneMoreOrder() {
        // The flag is set before setState, which reads it: while it is true, existing orders no
        // longer force Locating, and price calculation is switched on.
        _isCreatingNewOrder.value = true
        scope.launch { setState() }
    }

    private val mapEventsController by lazy { MapEventsController(scope) }

    fun mapEvents(): MapEventsController = mapEventsController

    private val _menuItems = MutableStateFlow<List<ProfileAction>>(emptyList())
    val menuItems: StateFlow<List<ProfileAction>> = _menuItems.asStateFlow()

    val selectedCarClass: StateFlow<CarClass?> = newOrderService.getSelectedCarClass()
    val isOrderSending: StateFlow<Boolean> = newOrderService.isOrderSending
    val account: StateFlow<Account?> = accountService.accountState
    /**
     * Total unread count over all dialogs; an empty list gives 0.
     */
    val unreadMessagesCount: Flow<Int> = dialogsManager.dialogs.map { dialogs -> dialogs.sumOf { it.unreadCount } }
    val notificationsCount: Flow<Int> = socketManager.notificationsCount
    val isSocketConnected: StateFlow<Boolean> = socketManager.isConnected
    val carClasses: StateFlow<List<CarClass>> = carClassesService.carClasses
    val isCalculatingPrice: StateFlow<Boolean> = newOrderService.isPriceCalculating()
    val tariffs: StateFlow<List<NewOrderService.CarClassPrice>> = newOrderService.getDriverPrice()
    val options: StateFlow<List<Option>> = newOrderService.getOptions()
    val priceInfo: StateFlow<List<NewOrderService.CarClassPrice>> = newOrderService.getDriverPrice()
    val editedOrder: StateFlow<Order> = newOrderService.getCurrentOrder()
    val bonuses: StateFlow<BonusAmounts> = bonusesService.status
    /**
     * Read once when the view model is built; updateMenu reads the live value of the same setting
     * instead.
     */
    val externalLink: Settings.ExternalLink = settingsService.externalLink.value

    /** The travel guide page the side menu opens: its address and the value of its Auth header. */
    val countryCode: Settings.TravelGuide get() = settingsService.travelGuide.value
    val isChatEnabled: StateFlow<Boolean> = settingsService.isChatEnabled
    val isPreorderEnabled: StateFlow<Boolean> = settingsService.isPreorderEnabled
    val uiConfig: StateFlow<Settings.UiConfig> = settingsService.uiConfig
    val comment: StateFlow<String> = newOrderService.getComment()
    val currencySymbol: Flow<String> = settingsService.currency.map { it.symbol }

    private val _effects = MutableSharedFlow<MainEffect>()
    val effects: SharedFlow<MainEffect> = _effects.asSharedFlow()

    private val _mainState = MutableStateFlow<MapState?>(null)
    val mainState: StateFlow<MapState?> = _mainState.asStateFlow()

    private val _pickedAddress = MutableStateFlow<GeoPoint?>(null)
    val pickedAddress: StateFlow<GeoPoint?> = _pickedAddress.asStateFlow()

    private val _isAddressSearching = MutableStateFlow(false)
    val isAddressSearching: StateFlow<Boolean> = _isAddressSearching.asStateFlow()

    private val _isCreatingNewOrder = MutableStateFlow(false)
    val isCreatingNewOrder: StateFlow<Boolean> = _isCreatingNewOrder.asStateFlow()

    val addresses: StateFlow<List<GeoPoint>> = newOrderService.getAddresses()
    val addressesHistory: StateFlow<List<GeoPoint>> = addressesHistoryService.addresses
    val paymentMethod: StateFlow<PaymentMethod> = paymentsService.selectedMethodFlow()

    private val _unsupportedZoneTitle = MutableStateFlow("")
    val unsupportedZoneTitle: StateFlow<String> = _unsupportedZoneTitle.asStateFlow()

    private val _isMenuOpened = MutableStateFlow(false)
    val isMenuOpened: StateFlow<Boolean> = _isMenuOpened.asStateFlow()

    val route: StateFlow<Route> = newOrderService.getRoute()

    private val _isDeepLinkProcessing = MutableStateFlow(false)
    val isDeepLinkProcessing: MutableStateFlow<Boolean> = _isDeepLinkProcessing

    private val _isFirstAddressLoading = MutableStateFlow(false)
    val isFirstAddressLoading: StateFlow<Boolean> = _isFirstAddressLoading.asStateFlow()

    val orderState = newOrderService.getCurrentOrder()

    private val _hasUserLocation = MutableStateFlow(false)
    val hasUserLocation: StateFlow<Boolean> = _hasUserLocation.asStateFlow()

    val mapTypes: StateFlow<List<Settings.MapType>> = settingsService.mapTypes

    // Emitting here rebuilds the menu items
    private val menuUpdates = MutableSharedFlow<Unit>()

    /**
     * -1 means no address is being picked; 0 or more is the index being picked, and setState maps
     * that to Ready.
     */
    private var pickedAddressIndex = -1
    /**
     * Recomputed on each change of the addresses: with maxAddresses 5, three addresses give true
     * and five give false.
     */
    private var canAddAddress = true

    init {
        // Builds the menu once at start; later rebuilds come through menuUpdates.
        scope.launch { updateMenu() }

        // Each change in firm availability recomputes the map state; when no firm is available,
        // the unsupported zone title is loaded as well.
        firmsService.hasFirms.onEach { isAvailable ->
            setState()
            if (!isAvailable) {
                loadUnsupportedZone()
            }
        }.launchIn(scope)

        // Menu changes, promo actions, the external link, the payment method, the language and the
        // account each emit on menuUpdates, so one collector rebuilds the menu for all of them.
        settingsService.menuChanges.onEach { menuUpdates.emit(Unit) }.launchIn(scope)

        promoActionsService.promoActions.onEach { actions ->
            hasPromoActions = actions.isNotEmpty()
            menuUpdates.emit(Unit)
        }.launchIn(scope)
        // The promotions load (and retry) while the firm's socket is connected.
        socketManager.isConnected.onEach { promoActionsService.onConnectionChanged(it) }.launchIn(scope)

        settingsService.externalLink.onEach { menuUpdates.emit(Unit) }.launchIn(scope)

        // Debounced by 100 ms so brief toggles settle; the message is considered only when a
        // calculation has ended with at least two addresses and a non-empty free ride config.
        newOrderService.isPriceCalculating().debounce(100L).onEach { calculating ->
            if (!calculating && newOrderService.getAddresses().value.size >= 2 &&
                settingsService.freeRideConfig.value != Settings.FreeRideConfig.EMPTY
            ) {
                // The ride being ordered is the next one: an account with 2 successful rides gives
                // 3, and the message shows only if 3 is in the config's ordinals; with no account
                // the number is 1.
                val rideNumber = (accountService.accountState.value?.successfulRidesCount ?: 0) + 1
                if (rideNumber !in settingsService.freeRideConfig.value.ordinals) {
                    return@onEach
                }
                if (freeRideMessageShown) {
                    return@onEach
                }
                val amount = settingsService.freeRideConfig.value.price
                // Whole amounts drop the fraction: 150.0 becomes "150", while 150.5 stays "150.5".
                val amountText = if (amount.isWholeNumber()) amount.toInt().toString() else amount.toString()
                val message = Localization.format(
                    "main",
                    "freeRideMessage",
                    amountText + " " + settingsService.currency.value.symbol
                )
                // Unlike messageEffect, this message is sent with code 10 and no buttons.
                _effects.emit(MainEffect.ShowMessage(10, message, emptyList()))
                freeRideMessageShown = true
            }
        }.launchIn(scope)

        // A cancelled order becomes a code 4 message; an accepted or finished order is passed on
        // with its order, and other events are ignored.
        currentOrdersService.events.onEach { event ->
            if (event is CurrentOrdersService.Event.OrderCancelled) {
                _effects.emit(messageEffect(4, Localization.get("current-orders", "hasCancelled")))
            } else if (event is CurrentOrdersService.Event.OrderAccepted) {
                _effects.emit(MainEffect.OrderAccepted(event.order))
            } else if (event is CurrentOrdersService.Event.OrderFinished) {
                _effects.emit(MainEffect.OrderFinished(event.order))
            }
        }.launchIn(scope)

        paymentsService.selectedMethodFlow().onEach { menuUpdates.emit(Unit) }.launchIn(scope)

        Localization.language.onEach { menuUpdates.emit(Unit) }.launchIn(scope)

        accountService.accountState.onEach { menuUpdates.emit(Unit) }.launchIn(scope)

        // A first point with a known location recentres the map as source 2, which handleEvent
        // also uses to start an address lookup; with source 2, processEvent cancels any pending
        // first-address lookup instead of starting one.
        newOrderService.getAddresses().onEach { addresses ->
            DebugLogger.log("Updated addresses: " + addresses.map { it.description })
            val point = addresses.firstOrNull()
            if (point != null && point.location != LatLng.NONE) {
                handleEvent(MapEvent.PickNewLocation(point.location, 2))
            }
            canAddAddress = addresses.size < settingsService.maxAddresses.value.toInt()
        }.launchIn(scope)

        // Any change in current orders recomputes the state; when orders exist and no new order is
        // being created, the state is Locating.
        currentOrdersService.orders.onEach { setState() }.launchIn(scope)

        // The history is debounced by 500 ms, then the initial location is tried, since the first
        // history address is one of its fallbacks.
        addressesHistoryService.addresses.debounce(500L).onEach { setInitialLocationIfNeed() }.launchIn(scope)

        newOrderService.getEvents().onEach { event ->
            if (event is NewOrderService.Event.Failure) {
                val error = event.error
                // A cancelled price calculation shows no message.
                if (error is PriceCalculationService.Error.Cancelled) {
                    return@onEach
                }
                val message = Localization.format("main", "calcPriceError", error.errorMessage().orEmpty())
                _effects.emit(messageEffect(9, message))
            } else if (event is NewOrderService.Event.CorporatePaymentFailed) {
                // The corporate payment failure uses code -1, as do generic errors in
                // processCreateResult.
                _effects.emit(messageEffect(-1, Localization.get("payments", "errorApplyingCorp")))
            }
        }.launchIn(scope)

        // While an order is being sent, setState yields Searching unless Locating takes priority.
        scope.launch {
            newOrderService.isOrderSending.collect { setState() }
        }

        // Only the foreground event is acted on; every other lifecycle state is ignored.
        AppLifecycleOwnerImpl.state.onEach { state ->
            when (state) {
                AppLifecycleEvent.DidEnterForeground -> {
                    // A pending Order deep link is taken on every return to foreground;
                    // handleDeepLink clears it so it is handled once.
                    val deepLink = deepLinkService.getLink(DeepLink.Order::class) as DeepLink.Order?
                    if (deepLink != null) {
                        handleDeepLink(deepLink)
                    }
                }
                else -> Unit
            }
        }.launchIn(scope)

        // Also checks for a pending link once at start, so a link present at launch is handled
        // without waiting for a foreground event.
        scope.launch {
            val deepLink = deepLinkService.getLink(DeepLink.Order::class) as DeepLink.Order?
            if (deepLink != null) {
                handleDeepLink(deepLink)
            }
        }

        socketManager.alerts.onEach { message ->
            if (AppLifecycleOwnerImpl.state.value >= AppLifecycleEvent.WillEnterForeground) {
                _effects.emit(messageEffect(11, message.message))
            } else {
                NotificationHelper.show("\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435", message.message)
            }
        }.launchIn(scope)

        socketManager.banners.onEach { banner ->
            _effects.emit(MainEffect.ShowBanner(banner))
        }.launchIn(scope)

        // Each non-null device location sets hasUserLocation and tries the initial location, where
        // the device location has first priority.
        LocationProvider.location.filterNotNull().onEach {
            _hasUserLocation.emit(true)
            setInitialLocationIfNeed()
        }.launchIn(scope)

        // A MutableSharedFlow with no replay drops an emission that has no subscribed collector,
        // which is why the menu is also built once directly at start.
        menuUpdates.onEach { updateMenu() }.launchIn(scope)
    }

    /**
     * Applies only in Ready with a picked index and a found address; if the lookup has not
     * produced an address yet, nothing happens and the pick stays open.
     */
    private suspend fun applyPickedAddress() {
        if (mainState.value !is MapState.Ready || pickedAddressIndex < 0) {
            return
        }
        val address = _pickedAddress.value ?: return
        newOrderService.setAddress(address, pickedAddressIndex)
        pickedAddressIndex = -1
        _pickedAddress.value = null
        // Once the index is cleared, setState no longer sees a pick and leaves Ready.
        setState()
    }

    /**
     * The link is cleared before it is applied, and the apply runs in its own coroutine, so the
     * caller does not wait for it.
     */
    private suspend fun handleDeepLink(deepLink: DeepLink.Order) {
        deepLinkService.clearLink(deepLink)
        _isDeepLinkProcessing.emit(true)
        scope.launch {
            newOrderService.applyDeepLink(deepLink)
        }
    }

    /**
     * A message with the single default button, whose action is Cancel.
     */
    private fun messageEffect(code: Int, text: String): MainEffect.ShowMessage =
        MainEffect.ShowMessage(code, text, listOf(MainEffect.ShowMessage.Button.Default))

    /**
     * Builds the whole list from current values each time: a fixed set of items first, then the
     * optional ones in order, then payments.
     */
    private suspend fun updateMenu() {
        // An Ambulance firm type hides both the region item and driver management.
        val showRegion = settingsService.firmType.value != Settings.FirmType.Ambulance &&
            settingsService.showRegion.value
        val showDrivers = settingsService.firmType.value != Settings.FirmType.Ambulance
        val formatter = phoneNumberService.formatter()
        // Without an account, an empty string is passed to the formatter.
        val phone = formatter.transform(accountService.accountState.value?.phone ?: "")
        val items = mutableListOf<ProfileAction>(
            ProfileAction.Profile(
                phone,
                accountService.accountState.value?.name ?: "",
                accountService.accountState.value?.email ?: ""
            ),
            ProfileAction.LastOrders,
            ProfileAction.News,
            ProfileAction.Addresses,
            ProfileAction.Settings(Localization.language.value),
            ProfileAction.Bonuses,
            ProfileAction.Help,
            ProfileAction.AboutApp
        )
        val region = accountService.accountState.value?.firm
        if (showRegion) {
            items.add(ProfileAction.ChangeFirm("${region?.country}, ${region?.city}"))
        }
        if (showDrivers) {
            items.add(ProfileAction.DriverManagement)
        }
        if (hasPromoActions) {
            items.add(ProfileAction.PromoActions)
        }
        val link = settingsService.externalLink.value
        if (link != Settings.ExternalLink.Empty) {
            items.add(ProfileAction.TravelGuide(link.title, link.url))
        }
        // Payments is always added, with the currently selected method.
        items.add(ProfileAction.Payments(paymentsService.selectedMethodFlow().value))
        val accountPhone = accountService.accountState.value?.phone
        // Debug item is shown only for these accounts
        if (accountPhone in listOf("+70000000001", "+70000000002", "+70000000003")) {
            items.add(ProfileAction.ForDevelopers)
        }
        // The list is replaced as a whole; StateFlow compares values by equality, so a list equal
        // to the current one does not notify collectors.
        _menuItems.emit(items)
    }

    /**
     * The lookup configuration depends on pickedAddressIndex at call time; when the result has no
     * data, pickedAddress becomes null.
     */
    private suspend fun searchAddress(location: LatLng) {
        _isAddressSearching.emit(true)
        val address = withContext(Dispatchers.IO) { addressService.searchNearby(location, AddressService.Configuration.forAddressIndex(pickedAddressIndex)).data?.address }
        _isAddressSearching.emit(false)
        _pickedAddress.value = address
    }

    private suspend fun loadUnsupportedZone() {
        // The name is empty when there is no selected firm or it has no city.
        val cityName = withContext(Dispatchers.IO) { firmsService.getSelectedFirm()?.city.orEmpty() }
        _unsupportedZoneTitle.emit(Localization.format("main", "unsupportedZoneTitle", cityName))
    }

    /**
     * Disconnects the socket manager when the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        DebugLogger.log("Init/deinit debug: cleared")
        socketManager.disconnect()
    }

    /**
     * A picked location starts its lookup and processEvent as separate coroutines, so the lookup
     * can finish before or after the event is processed.
     */
    fun handleEvent(event: MapEvent) {
        if (event is MapEvent.PickNewLocation) {
            pickLocationJob?.cancel()
            pickLocationJob = scope.launch { searchAddress(event.location) }
        }
        scope.launch { processEvent(event) }
    }

    /** Whether the user has moved the map (a PickNewLocation of source 1). */
    var isCameraMovedByUser = false

    /** The device's location, as the map's effects read it. */
    val locationProvider: LocationProvider get() = LocationProvider

    /** The map's centre, once known. */
    val currentLatLng: LatLng? get() = newOrderService.getPosition().value

    /** The main screen's edits of the points: one set at an index, or one to pick on the map. */
    fun onEvent(event: MainContract.Event) {
        // A point set at an index is written straight to the new order.
        when (event) {
            is MainContract.Event.UpdatePointAtIndex -> scope.launch { newOrderService.setAddress(event.point, event.index) }
            is MainContract.Event.UpdatePointOnMap -> {
                // Without a known map centre, a pick on the map does nothing.
                val center = currentLatLng ?: return
                // An index with no point falls back to a GeoLocation at the centre, with its flag
                // false.
                val point = addresses.value.getOrNull(event.index) ?: GeoPoint.GeoLocation(center.latitude, center.longitude, false)
                handleEvent(MapEvent.PickNewLocationFromAddress(event.index, point))
            }
        }
    }

    private suspend fun processEvent(event: MapEvent) {
        when (event) {
            is MapEvent.PickNewLocation -> {
                // The map's centre. A location the user's move did not pick (source 1) moves the
                // map there; the first address follows the centre unless it is the source (2),
                // which ends a lookup of the centre still under way so its result overwrites no
                // point set meanwhile (e.g. a repeated ride's).
                newOrderService.getPosition().value = event.location
                if (event.source == 1) isCameraMovedByUser = true
                if (event.source != 1) mapEventsController.cameraEvents.value = event.location
                if (event.source != 2) updateFirstAddressIfNeed() else {
                    firstAddressJob?.cancel()
                    _isFirstAddressLoading.emit(false)
                }
            }
            is MapEvent.PickNewLocationFromAddress -> {
                // Records the pick; setState then sees index 0 or more and moves to Ready.
                pickedAddressIndex = event.position
                _pickedAddress.value = event.address
                setState()
            }
            // Done applies the picked address; other clicks not listed here are ignored.
            MapEvent.ClickOnDone -> applyPickedAddress()
            is MapEvent.SelectCarClass -> newOrderService.selectCarClass(event.carClass)
            is MapEvent.SelectEntrance -> newOrderService.setEntrance(event.entrance)
            is MapEvent.ClickOnOrderButton -> processCreateResult()
            else -> Unit
        }
    }

    /**
     * Creates the order from the new order's state; a refusal becomes the effect that asks for
     * what is missing, or the refusal's message.
     */
    private suspend fun processCreateResult() {
        val createResult = newOrderService.createOrder()
        DebugLogger.info("Create order result: $createResult")
        val error = createResult.error
        if (error != null) {
            // A null error, meaning success, emits nothing. HouseRequired emits ShowCancelDialog,
            // OptionsAlert emits ShowRating and EntranceRequired emits ShowPromoDialog; only
            // OptionsRequired uses code 8, and any other error uses -1.
            when (error) {
                is NewOrderService.Error.HouseRequired ->
                    _effects.emit(MainEffect.ShowCancelDialog)
                is NewOrderService.Error.OptionsAlert ->
                    _effects.emit(MainEffect.ShowRating)
                is NewOrderService.Error.EntranceRequired ->
                    _effects.emit(MainEffect.ShowPromoDialog)
                is NewOrderService.Error.OptionsRequired ->
                    _effects.emit(messageEffect(8, error.errorMessage().orEmpty()))
                else ->
                    _effects.emit(messageEffect(-1, error.errorMessage().orEmpty()))
            }
        }
    }

    /**
     * Acts only while the state is Idle, with fewer than two addresses and the device location not
     * yet used.
     */
    fun setInitialLocationIfNeed() {
        if (mainState.value is MapState.Idle && addresses.value.size < 2 && !isUserLocationUsed) {
            val historyLocation = addressesHistory.value.getOrNull(0)?.location
            val userLocation = LocationProvider.location.value
            val defaultLocation = settingsService.defaultLocation.value
            val wasLocating = previousState is MapState.Locating && mainState.value is MapState.Idle
            val needPick = !(newOrderService.getPosition().value != null && isUserLocationConfigured &&
                isUserLocationUsed && !wasLocating)
            // The device location comes first, then the first history address, then the default:
            // with no device location and an empty history, the default is picked.
            val location = userLocation ?: historyLocation ?: defaultLocation
            // Once the default has been used, a later fallback to it is skipped, so the map is not
            // moved back there again.
            if (location == defaultLocation && isFirstLocationConfigured) {
                return
            }
            val type = if (userLocation != null) {
                "userLocation"
            } else if (historyLocation != null) {
                "firstHistoryAddress"
            } else {
                "defaultCenter"
            }
            if (!needPick) {
                return
            }
            DebugLogger.info("setInitialLocationIfNeed: location: $location, type: $type")
            // Source 3 marks the initial location; it moves the camera and, since it is not source
            // 2, also triggers the first address lookup.
            handleEvent(MapEvent.PickNewLocation(location, 3))
            // When this becomes true the outer check fails, so the method does nothing after the
            // device location has been used.
            isUserLocationUsed = userLocation != null
            if (!isFirstLocationConfigured) {
                // Latches true once the default is picked and is never cleared here.
                isFirstLocationConfigured = location == defaultLocation
            }
            if (!isUserLocationConfigured) {
                isUserLocationConfigured = userLocation != null
            }
        }
    }

    /**
     * States are checked in this priority: Locating, then Searching, Loading, Ready, Idle. For
     * example, when orders exist and no new order is being created, the result is Locating even
     * while an order is sending.
     */
    suspend fun setState() {
        val isCreatingNewOrder = _isCreatingNewOrder.value
        // Price calculation runs only while a new order is being created.
        priceCalculationService.setActive(isCreatingNewOrder)
        val hasOrders = currentOrdersService.orders.value.isNotEmpty()
        val isPickingAddress = pickedAddressIndex >= 0
        val isFirmAvailable = firmsService.hasFirms.value
        val isSearching = newOrderService.isOrderSending.value

        val newMapState = when {
            !isCreatingNewOrder && hasOrders -> MapState.Locating
            isSearching -> MapState.Searching
            !isFirmAvailable -> MapState.Loading
            isPickingAddress -> MapState.Ready
            else -> MapState.Idle
        }
        val oldState = mainState.value
        var shouldUpdateFirstAddress = false
        // This runs before the equality check, so every call that yields Loading cancels the first
        // address lookup, even when the state was already Loading.
        if (newMapState is MapState.Loading) {
            firstAddressJob?.cancel()
            _isFirstAddressLoading.emit(false)
        } else {
            // Going from Loading to Idle needs a fresh first address, because any lookup was
            // cancelled while the state was Loading.
            shouldUpdateFirstAddress = oldState == MapState.Loading && newMapState == MapState.Idle
        }
        // Set before the early return, so it always holds the state seen at the latest call.
        previousState = oldState

        if (oldState == newMapState) return
        // Called before the emit, so it still sees the old state and acts only if that was Idle.
        setInitialLocationIfNeed()
        _mainState.emit(newMapState)

        if (shouldUpdateFirstAddress) {
            // Runs after the emit because updateFirstAddressIfNeed requires mainState to already
            // be Idle.
            updateFirstAddressIfNeed()
        }
    }

    /**
     * Acts only with fewer than two addresses, in Idle, with a known centre; it replaces any
     * earlier lookup.
     */
    fun updateFirstAddressIfNeed() {
        if (newOrderService.getAddresses().value.size < 2 && mainState.value is MapState.Idle) {
            val center = newOrderService.getPosition().value ?: return
            firstAddressJob?.cancel()
            firstAddressJob = scope.launch {
                _isFirstAddressLoading.emit(true)
                // A result with no data is treated as EMPTY, which takes the not-found path below.
                val result = withContext(Dispatchers.IO) { addressService.searchNearby(center, AddressService.Configuration.forAddressIndex(0)).data ?: AddressSearchResult.EMPTY }
                val address = result.address
                val suggestions = result.nearestResults
                if (address != null) {
                    newOrderService.setAddress(address, 0)
                } else {
                    // When nothing is found, a code 9 message is shown and the addresses are
                    // reset; the suggestions are stored in either case.
                    _effects.emit(messageEffect(9, Localization.get("main", "addressNotFound")))
                    newOrderService.resetAddresses()
                }
                _isFirstAddressLoading.emit(false)
                newOrderService.setSuggestions(suggestions)
            }
        }
    }

    /**
     * processEvent acts on six of these kinds and ignores the rest; handleEvent also starts a
     * lookup for PickNewLocation.
     */
    sealed class MapEvent {
        /**
         * The sources used here are 1 for a user move, 2 for the first address and 3 for the
         * initial location.
         */
        data class PickNewLocation(
            val location: LatLng,
            val source: Int,
        ) : MapEvent()

        data class ClickOnAddress(val position: Int) : MapEvent()
        object MapMoved : MapEvent()
        object ClickOnDriver : MapEvent()
        object ClickOnCancel : MapEvent()
        object ClickOnMapFinish : MapEvent()
        class ClickOnRetry : MapEvent()

        data class PickNewLocationFromAddress(
            val position: Int,
            val address: GeoPoint,
        ) : MapEvent()

        object ClickOnDone : MapEvent()
        class ShowAddress : MapEvent()

        data class SelectCarClass(
            val carClass: CarClass,
            val showReviews: Boolean,
        ) : MapEvent()

        object ShowRoute : MapEvent()
        data class SelectEntrance(val entrance: String) : MapEvent()
        object ClickOnTaxiPin : MapEvent()
        data class SetFlag(val checked: Boolean) : MapEvent()
        class ClickOnSearch : MapEvent()
        data class SetSize(val width: Int, val height: Int) : MapEvent()
        class ClickOnOrderButton : MapEvent()
        object ClickOnRefresh : MapEvent()
        object ClickOnMyLocation : MapEvent()
        class ClickOnBack : MapEvent()

        data class CreatedOrdersBottomSheetHeight(
            val peekHeight: Int,
            val maxHeight: Int,
            val mapPadding: Int
        ) : MapEvent() {
            companion object {
                val Empty = CreatedOrdersBottomSheetHeight(0, 0, 0)
            }
        }
    }

    /**
     * Sent through a SharedFlow with no replay, so an effect emitted while nothing collects is
     * lost.
     */
    sealed class MainEffect {

        /**
         * Codes emitted here are 4, 8, 9, 10, 11 and -1.
         */
        data class ShowMessage(
            val code: Int,
            val message: String,
            val buttons: List<Button>,
        ) : MainEffect() {

            /**
             * Cancel is the only action, and Default uses it.
             */
            class Button(val action: Action) {
                companion object {
                    val Default = Button(Action.Cancel)
                }
            }

            sealed class Action {
                object Cancel : Action()
            }
        }

        data class ShowBanner(val banner: BannerItem) : MainEffect()
        data class OrderAccepted(val order: Order) : MainEffect()
        data class OrderFinished(val order: Order) : MainEffect()
        object ShowRating : MainEffect()
        object ShowPromoDialog : MainEffect()
        object ShowCancelDialog : MainEffect()
        object ShowSupport : MainEffect()
    }

    /**
     * Chosen by setState; ProcessEvent and the address and location helpers check for Ready and
     * Idle.
     */
    sealed class MapState {
        object Idle : MapState()
        object Ready : MapState()
        object Loading : MapState()
        object Searching : MapState()
        object Locating : MapState()
    }
}
