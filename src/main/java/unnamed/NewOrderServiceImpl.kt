/*
 * Keeps the state of an order being composed (addresses, car class and its options, general
 * options, payment, bonus, comment, time, client name) in flows, and rebuilds a full Order
 * snapshot into currentOrder when most of these inputs change. Collectors started in init connect
 * the inputs to the price calculator: address and car class changes submit at once, while other
 * changes emit into priceRefreshRequests, which is debounced before a submit. Price results come
 * back into route and priceVariants, which buildOrder reads for the route and the selected class's
 * price. createOrder runs a fixed chain of validations and confirmation gates (pendingConfirm,
 * optionsAlertShown, a stored preference) before sending through CurrentOrdersServiceImpl, with a
 * Google Pay token when that method is selected.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDateTime
import com.calrarex.webapi.main.exceptions.RequestException
import telsanix.client.domain.carclasses.CarClass
import telsanix.client.domain.current_orders.ClientInfo
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderRating
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.house
import telsanix.client.domain.main_entities.geopoint.location
import telsanix.client.domain.options.Option
import telsanix.client.domain.payments.PaymentMethod
import telsanix.client.domain.price_calculation.Price
import telsanix.client.domain.routes.Route
import telsanix.client.domain.settings.Settings

/**
 * firmsService is not kept as a property; it is only collected in init to clear the addresses when
 * hasFirms turns false.
 */
class NewOrderServiceImpl(
    private val currentOrdersService: CurrentOrdersService,
    private val paymentsService: PaymentsService,
    private val googlePayService: GooglePayService,
    private val accountService: AccountService,
    private val settingsService: SettingsService,
    private val optionsDelegate: NewOrderOptionsDelegate,
    firmsService: FirmsService,
    private val carClassesService: CarClassesService,
    private val priceCalculator: PriceCalculator,
    private val availableDriversDelegate: AvailableDriversDelegate
) : BaseService(), NewOrderService {

    /**
     * Confirmation gate for createOrder: while false and showOptionsAlertEnabled is on,
     * createOrder returns OptionsAlert. confirmPending sets it, and both send branches reset it to
     * false, so each later order must be confirmed again.
     */
    private var pendingConfirm = false
    /**
     * Set by showOptionsAlertFlag and never reset here; once true, createOrder skips the
     * OptionsRequired check for the rest of this instance's life.
     */
    private var optionsAlertShown = false

    private val preferences = defaultPreferences()
    private val events = MutableSharedFlow<NewOrderService.Event>()

    /**
     * Set back to Route.EMPTY whenever the addresses change, and replaced by the route of each
     * non-null price result.
     */
    private val route = MutableStateFlow(Route.EMPTY)
    /**
     * Written from outside through getDistance; buildOrder does not read it, but each change
     * rebuilds the order and requests a debounced price refresh.
     */
    private val distance = MutableStateFlow<Double>(0.0)
    private val addresses = MutableStateFlow<List<GeoPoint>>(emptyList())
    private val position = MutableStateFlow<LatLng?>(null)
    private val isPreorder = MutableStateFlow(false)
    private val comment = MutableStateFlow<String>("")
    private val orderTime = MutableStateFlow<LocalDateTime?>(null)
    private val clientName = MutableStateFlow<String>("")

    /**
     * Name of the first required option of the selected car class that is not selected yet.
     * */
    private val missingRequiredOption = MutableStateFlow<String?>(null)

    /**
     * Requests to recalculate the price; debounced before the calculator is called.
     * */
    private val priceRefreshRequests = MutableSharedFlow<Unit>()

    /**
     * Selected car class to show and make an order.
     * */
    private val selectedCarClass = MutableStateFlow<CarClass?>(null)
    private val bonusAmount = MutableStateFlow(0.0)
    private val addedPrice = MutableStateFlow(0.0)
    private val selectedOptions = MutableStateFlow<List<Order.SelectedCarClassOption>>(listOf())
    /**
     * All data about each initial car classes
     * */
    private val priceVariants = MutableStateFlow<List<NewOrderService.CarClassPrice>>(emptyList())
    /**
     * Any change in order state will create next state here.
     * */
    private val currentOrder = MutableStateFlow(buildOrder())
    /**
     * Filled only by deduplicateAddresses; nothing in this class reads it.
     */
    private val uniqueAddresses = MutableStateFlow<List<GeoPoint>>(emptyList())
    /** True while the order is being created (CurrentOrdersServiceImpl's flag around the request). */
    override val isOrderSending: StateFlow<Boolean>
        get() = (currentOrdersService as CurrentOrdersServiceImpl).isCreatingOrder

    init {
        scope.launch {
            distance.collect {
                currentOrder.value = buildOrder()
                priceRefreshRequests.emit(Unit)
            }
        }
        scope.launch {
            // Changing the points drops the old route, rebuilds the order and submits it to the
            // calculator at once, without the debounce.
            addresses.collect {
                route.value = Route.EMPTY
                currentOrder.value = buildOrder()
                priceCalculator.submitOrder(buildOrder())
                // The pickup point follows the first point's location; an empty list gives null.
                availableDriversDelegate.pickupPoint = it.firstOrNull()?.location
            }
        }
        scope.launch {
            position.collect {
                availableDriversDelegate.pickupPoint = it
            }
        }
        scope.launch {
            // Bonus and added price share one collector, and each change of either one requests a
            // debounced refresh.
            merge(bonusAmount, addedPrice).collect {
                currentOrder.value = buildOrder()
                priceRefreshRequests.emit(Unit)
            }
        }
        scope.launch {
            // The car class is submitted at once; a null class leaves the drivers delegate's
            // previous car class in place.
            selectedCarClass.collect {
                currentOrder.value = buildOrder()
                priceCalculator.submitOrder(buildOrder())
                if (it != null) availableDriversDelegate.carClass = it
                updateMissingRequiredOption()
            }
        }
        scope.launch {
            selectedOptions.collect {
                currentOrder.value = buildOrder()
                priceRefreshRequests.emit(Unit)
                updateMissingRequiredOption()
            }
        }
        scope.launch {
            optionsDelegate.selectedOptions.collect {
                availableDriversDelegate.options = it
            }
        }
        scope.launch {
            isPreorder.collect {
                currentOrder.value = buildOrder()
            }
        }
        scope.launch {
            clientName.collect {
                currentOrder.value = buildOrder()
            }
        }
        scope.launch {
            orderTime.collect {
                currentOrder.value = buildOrder()
                priceRefreshRequests.emit(Unit)
            }
        }
        scope.launch {
            comment.collect {
                currentOrder.value = buildOrder()
            }
        }
        scope.launch {
            // A null result clears both route and prices. currentOrder is not rebuilt here, so its
            // price is updated only on the next rebuild.
            priceCalculator.priceResult.collect {
                if (it == null) {
                    route.value = Route.EMPTY
                    priceVariants.value = emptyList()
                } else {
                    route.value = it.route
                    priceVariants.value = it.prices
                }
            }
        }
        scope.launch {
            paymentsService.selectedMethodFlow().collect {
                currentOrder.value = buildOrder()
                priceRefreshRequests.emit(Unit)
            }
        }
        scope.launch {
            // All price errors other than the -4 case below reach listeners as Failure events.
            priceCalculator.priceEvents.collect {
                // Error code -4 switches the order to cash payment.
                if (it is RequestException && it.subCode == -4) {
                    paymentsService.selectMethod(PaymentMethod.Cash)
                    events.emit(NewOrderService.Event.PaymentMethodChanged(PaymentMethod.Cash))
                } else {
                    events.emit(NewOrderService.Event.Failure(it))
                }
            }
        }
        scope.launch {
            // Requests that arrive less than 500 ms apart collapse into one submit: a bonus change
            // followed 200 ms later by an added-price change gives a single calculation about 500
            // ms after the second change.
            priceRefreshRequests.debounce(500L).collect {
                priceCalculator.submitOrder(buildOrder())
            }
        }
        scope.launch {
            // When the class list changes, the current selection is kept if a class with the same
            // classId is still present. Otherwise the class at the stored settings index is used,
            // falling back to the first class. For example, if the previous id is missing and
            // index 5 is stored with only 3 classes, the first class is chosen. An empty list
            // keeps the old selection but still requests a refresh.
            carClassesService.carClasses.collect { carClasses ->
                val current = selectedCarClass.value
                var carClass = carClasses.firstOrNull { current != null && it.classId == current.classId }
                if (carClasses.isNotEmpty()) {
                    if (carClass == null) {
                        carClass = carClasses.getOrNull(settingsService.selectedCarClassIndex().value)
                            ?: carClasses.first()
                    }
                    selectedCarClass.value = carClass
                }
                priceRefreshRequests.emit(Unit)
            }
        }
        scope.launch {
            firmsService.hasFirms.collect {
                if (!it) addresses.value = emptyList()
            }
        }
        scope.launch {
            // A stored index outside the current list is ignored. Unlike selectCarClass, this path
            // does not clear the car-class options.
            settingsService.selectedCarClassIndex().collect { index ->
                val carClass = carClassesService.carClasses.value.getOrNull(index) ?: return@collect
                selectedCarClass.value = carClass
            }
        }
        scope.launch {
            // A refresh is requested only when the list of current orders becomes empty.
            currentOrdersService.orders.collect {
                if (it.isEmpty()) priceRefreshRequests.emit(Unit)
            }
        }

        // The callback is not a suspend function, so emitIn is used to emit into both flows from
        // scope.
        optionsDelegate.onChange = {
            Logger.d("options did set")
            currentOrder.emitIn(scope, buildOrder())
            priceRefreshRequests.emitIn(scope, Unit)
        }

        scope.launch {
            // A null index becomes -1, and getOrNull then gives null, so the delegate's orderId is
            // cleared.
            currentOrdersService.currentIndex.collect { index ->
                val order = currentOrdersService.orders.value.getOrNull(index ?: -1)
                availableDriversDelegate.orderId = order?.id
            }
        }
    }

    /**
     * Walks the car class options in their own order and publishes the orderButtonText of the
     * first required option whose id has no selected entry. For example, if options A (required)
     * and B (required) exist and only B is selected, A's text is published. It becomes null when
     * all required options are selected or when the class is null or has no options.
     */
    private suspend fun updateMissingRequiredOption() {
        val selected = selectedOptions.value
        val options = selectedCarClass.value?.options ?: emptyList()
        if (options.isNotEmpty()) {
            for (option in options) {
                if (option.isRequired && selected.firstOrNull { it.id == option.id } == null) {
                    missingRequiredOption.value = option.orderButtonText
                    return
                }
            }
        }
        missingRequiredOption.value = null
    }

    /**
     * An index with no element, whether negative or past the end, appends instead of replacing:
     * with two points, index 5 adds the new point at position 2. Assigning the new list starts the
     * addresses collector.
     */
    override suspend fun setAddress(address: GeoPoint, index: Int) {
        val origList = addresses.value.toMutableList()
        val nAdr = origList.getOrNull(index)
        if (nAdr == null) {
            Logger.w("Attempt to set address at not existing index $index. Adding instead...")
            origList.add(address)
        } else {
            origList[index] = address
        }
        addresses.value = origList
    }

    /**
     * The mutable flow itself is returned, so callers write the distance directly.
     */
    override fun getDistance(): MutableStateFlow<Double> {
        return distance
    }

    override fun getUniqueAddresses(): StateFlow<List<GeoPoint>> {
        return uniqueAddresses.asStateFlow()
    }

    /**
     * Throws when the id is not among the selected car class's options, which includes the case of
     * no class at all. A non-null value adds or replaces the entry for that id; a null value
     * removes it.
     */
    override suspend fun selectCarClassOption(id: String, value: String?) {
        // find position with expected item.
        val carClass = selectedCarClass.value
        val items = carClass?.options ?: emptyList()
        items.firstOrNull { it.id == id } ?: throw RuntimeException(
            "Can not set value of non-existent item in this car class. Attempt id: $id. " +
                    "Existing: ${carClass?.options?.map { it.id }}. " +
                    "Selected car class: $carClass"
        )
        val index = selectedOptions.value.indexOfFirst { it.id == id }
        val newArr = selectedOptions.value.toMutableList()
        // add, update or delete
        if (index == -1 && value != null) {
            newArr.add(Order.SelectedCarClassOption(id, value))
        } else if (value != null) {
            newArr[index] = Order.SelectedCarClassOption(id, value)
        } else {
            // Reached only when value is null; if no entry with this id exists, index is -1 and
            // nothing is removed.
            if (index != -1) newArr.removeAt(index)
        }
        selectedOptions.value = newArr
    }

    override fun getMissingRequiredOption(): StateFlow<String?> {
        return missingRequiredOption
    }

    override fun getComment(): StateFlow<String> {
        return comment
    }
    /**
     * The comment is trimmed before it is stored, so "  hi " is kept as "hi".
     */
    override suspend fun setComment(comment: String) {
        this.comment.value = comment.trim()
    }

    override fun getClientName(): MutableStateFlow<String> {
        return clientName
    }

    override fun getPosition(): MutableStateFlow<LatLng?> {
        return position
    }
    /**
     * Call to [CurrentOrdersService] to create order. Take data from appropriate order and other services data flows
     * */
    override suspend fun createOrder(): ApiResult<Boolean> {
        Logger.d("Called create order")
        // The checks run in this order, and the first one that fails is the only error returned.
        if (addresses.value.isEmpty()) {
            return ApiResult.failure(
                NewOrderService.Error.NoAddresses
            )
        }
        // When the settings flag is on, a route needs at least a start and one more point.
        if (settingsService.getFlag().value && addresses.value.size < 2) {
            return ApiResult.failure(
                NewOrderService.Error.NotEnoughAddresses
            )
        }
        // The entrance check applies only when the first point is a GeoAddress.
        val address1 = addresses.value.getOrNull(0) as? GeoPoint.GeoAddress
        if (address1 != null && address1.entrance.isBlank() && settingsService.requiresEntrance().value) {
            return ApiResult.failure(
                NewOrderService.Error.EntranceRequired
            )
        }
        if (settingsService.requiresHouse().value) {
            val allowNoHouse = settingsService.allowNoHouse().value
            // The list cannot be empty here, because the first check already returned NoAddresses
            // in that case.
            val point = addresses.value.getOrNull(0) ?: throw RuntimeException("Unreachable in right usage")
            val h = point.house
            // A null or blank house fails unless the settings allow a missing house.
            if ((h == null || h.isBlank()) && !allowNoHouse) {
                return ApiResult.failure(
                    NewOrderService.Error.HouseRequired
                )
            }
        }

        // With this policy, drivers are refreshed first; a result with no data or an empty driver
        // list both give NoAvailableDrivers.
        if (settingsService.paymentSystem().value == Settings.OrderCreationPolicy.DoesNotAllowed) {
            val availableDrivers = availableDriversDelegate.refresh().data
                ?: return ApiResult.failure(NewOrderService.Error.NoAvailableDrivers)
            if (availableDrivers.drivers.isEmpty()) {
                return ApiResult.failure(NewOrderService.Error.NoAvailableDrivers)
            }
        }
        // The preference defaults to true, and any critical option among all known options, not
        // just the selected ones, blocks the order until showOptionsAlertFlag has been called.
        if (getShowOptionsAlert() && !optionsAlertShown) {
            if (optionsDelegate.optionsService.options.value.any { it.isCritical }) return ApiResult.failure(
                NewOrderService.Error.OptionsRequired
            )
        }
        if (settingsService.showOptionsAlertEnabled().value && !pendingConfirm) {
            return ApiResult.failure(
                NewOrderService.Error.OptionsAlert
            )
        }
        if (paymentsService.selectedMethodFlow().value is PaymentMethod.GooglePay) {
            // Uses the same price lookup as buildOrder, so an uncalculated class asks Google Pay
            // for Price.EMPTY's value.
            val price = priceVariants.value.firstOrNull { it.carClass == selectedCarClass.value }?.price ?: Price.EMPTY
            Logger.d("Request google pay...")
            val paymentToken = googlePayService.requestPay(price.value)
            Logger.d("Google pay service result: $paymentToken")
            val error = paymentToken.error
            if (error != null) return ApiResult.failure(error)
            // A payment result with no error and no data is reported as ApiError.Unknown.
            val token = paymentToken.data ?: return ApiResult.failure(ApiError.Unknown)
            pendingConfirm = false
            // The Google Pay branch returns without clearing the comment and order time; only the
            // other branch clears them after success.
            val wasSuccess = send(buildOrder().copy(paymentCheckReference = token))
            return wasSuccess
        } else {
            pendingConfirm = false
            val wasSuccess = send(buildOrder())
            // Any result other than data true leaves the comment and time in place.
            if (wasSuccess.data != true) return wasSuccess
            comment.value = ""
            orderTime.value = null
            return wasSuccess
        }
    }

    /**
     * The comment is passed both inside the order and as a separate argument; fold turns the
     * Result into an ApiResult that holds either the value or the error.
     */
    private suspend fun send(order: Order): ApiResult<Boolean> =
        (currentOrdersService as CurrentOrdersServiceImpl).createOrder(order, comment.value)
            .fold({ ApiResult(it) }, { ApiResult.failure(it) })

    /**
     * Does nothing when there is no first point or when copyWithHouse gives null for it; otherwise
     * the first point is replaced through setAddress.
     */
    override suspend fun setHouse(house: String) {
        val adr = addresses.value.getOrNull(0) ?: return
        val copy = adr.copyWithHouse(house) ?: return
        setAddress(copy, 0)
    }

    /**
     * Takes a snapshot of the current flow values. The price comes from the variant whose carClass
     * equals the selected class, or Price.EMPTY if there is none. The order starts with -1 and
     * OrderStatus.NEW, and the phone is empty when there is no account state.
     */
    private fun buildOrder(): Order {
        val price = priceVariants.value.firstOrNull { it.carClass == selectedCarClass.value }?.price ?: Price.EMPTY
        return Order(
            -1,
            OrderStatus.NEW,
            paymentsService.selectedMethodFlow().value,
            route.value,
            null,
            orderTime.value,
            addresses.value,
            null,
            null,
            null,
            null,
            optionsDelegate.selectedOptions.value,
            bonusAmount.value,
            price,
            addedPrice.value,
            selectedOptions.value,
            ClientInfo(
                accountService.accountState.value?.phone ?: "",
                clientName.value,
            ),
            comment.value,
            listOfNotNull(selectedCarClass.value),
            isPreorder.value,
            OrderRating.EMPTY,
            "",
            false,
            emptyList(),
            settingsService.dispatcherPhone().value,
            -1,
        )
    }

    /**
     * An unset preference counts as true; showOptionsAlertFlag(true) stores false.
     */
    suspend fun getShowOptionsAlert(): Boolean = preferences.getBooleanOrNull("showOptionsAlert") ?: true

    /**
     * Throws for an id that is unknown to the options service. The option is added only when it is
     * absent and value is true, and removed only when it is present and value is false; any other
     * combination changes nothing.
     */
    override suspend fun setSingleOption(id: Int, value: Boolean) {
        Logger.d("Set single option selected: id $id, value $value")
        val opt = optionsDelegate.selectedOptions.value.indexOfFirst { it.id == id }
        val option = optionsDelegate.optionsService.options.value.firstOrNull { it.id == id } ?: throw RuntimeException("Not existing option id $id.")
        if (opt < 0 && value) {
            val newList = optionsDelegate.selectedOptions.value.toMutableList().apply {
                add(option)
            }
            optionsDelegate.applyOptions(newList, true)
        } else if (opt >= 0 && !value) {
            val newList = optionsDelegate.selectedOptions.value.toMutableList().apply {
                removeAt(opt)
            }
            optionsDelegate.applyOptions(newList, true)
        }
    }

    /**
     * Switching class clears the car-class options and drops any general option whose id is
     * forbidden by the new class. For example, with selected ids [1, 2, 3] and forbidden [2], [1,
     * 3] is applied. When nothing is dropped, applyOptions is skipped.
     */
    override suspend fun selectCarClass(carClass: CarClass) {
        selectedCarClass.value = carClass
        selectedOptions.value = emptyList()
        val forbidden = carClass.forbiddenOrderOptionsIds
        val newOptions = optionsDelegate.selectedOptions.value.filter { option -> option.id !in forbidden }
        if (optionsDelegate.selectedOptions.value == newOptions) {
            return
        }
        optionsDelegate.applyOptions(newOptions, true)
    }

    override suspend fun setOptions(options: List<Option>) {
        optionsDelegate.applyOptions(options, true)
    }

    override fun getSelectedCarClass(): StateFlow<CarClass?> {
        return selectedCarClass
    }

    override fun getOrderTime(): MutableStateFlow<LocalDateTime?> {
        return orderTime
    }

    /**
     * Each call starts a new eagerly shared flow in scope. It reads false until the mapping first
     * runs.
     */
    override fun isFirstPointAddress(): StateFlow<Boolean> {
        return addresses.map { it.getOrNull(0) is GeoPoint.GeoAddress }
            .stateIn(scope, SharingStarted.Eagerly, false)
    }

    override fun isPriceCalculating(): StateFlow<Boolean> {
        return priceCalculator.isCalculating
    }
    override suspend fun recalculatePrice() {
        priceCalculator.submitOrder(buildOrder())
    }

    override fun getAddresses(): MutableStateFlow<List<GeoPoint>> {
        return addresses
    }

    override fun getDriverPrice(): StateFlow<List<NewOrderService.CarClassPrice>> {
        return priceVariants
    }

    override fun getAvailableDrivers(): StateFlow<NewOrderService.AvailableDrivers> {
        return availableDriversDelegate.availableDrivers
    }

    /**
     * On an empty list this returns before assigning, so the addresses collector does not run.
     */
    override suspend fun removeFirstAddress() {
        val newList = addresses.value.toMutableList().apply {
            removeFirstOrNull() ?: return
        }
        addresses.value = newList
    }
    /**
     * Keeps the first point for each description and drops later ones, null included: descriptions
     * [a, b, a, null, null] keep the points at positions 0, 1 and 3.
     */
    override suspend fun deduplicateAddresses(service: List<GeoPoint>) {
        val addrs = HashSet<String?>()
        val new = service.filter {
            if (it.description !in addrs) {
                addrs += it.description
                true
            } else false
        }
        uniqueAddresses.value = new
    }

    override suspend fun confirmPending() {
        pendingConfirm = true
    }

    /**
     * Marks the alert as shown for this instance whatever the value is; true also persists that
     * the alert should not be shown again.
     */
    override suspend fun showOptionsAlertFlag(value: Boolean) {
        optionsAlertShown = true
        if (value) preferences.putBoolean("showOptionsAlert", false)
    }

    /**
     * Only the first point gets the entrance; an empty list is left as it is.
     */
    override suspend fun setEntrance(value: String) {
        if (addresses.value.isEmpty()) return
        addresses.value = addresses.value.toMutableList().apply {
            this[0] = this[0].copyWithEntrance(value)
        }
    }

    override fun setSuggestions(suggestions: List<GeoPoint>) {
    }

    /**
     * The assignment runs later in scope, so the new list may not be visible yet when this call
     * returns.
     */
    override fun setAddresses(addresses: ArrayList<GeoPoint>) {
        scope.launch {
            this@NewOrderServiceImpl.addresses.value = addresses
        }
    }

    override fun getRoute(): StateFlow<Route> {
        return route
    }

    override fun getCurrentOrder(): StateFlow<Order> {
        return currentOrder
    }

    /**
     * Current orders state of [currentOrdersService].
     * */
    override fun getCurrentOrdersFlow() = currentOrdersService.currentOrder

    override fun getPreorder(): MutableStateFlow<Boolean> {
        return isPreorder
    }

    override fun getBonusAmount(): MutableStateFlow<Double> {
        return bonusAmount
    }

    override fun addedPrice(): MutableStateFlow<Double> = addedPrice

    override fun getOptions(): MutableStateFlow<List<Option>> {
        // The delegate's own flow is returned, so writes to it bypass applyOptions.
        return optionsDelegate.selectedOptions
    }

    override fun getEvents(): Flow<NewOrderService.Event> {
        return events
    }
}
