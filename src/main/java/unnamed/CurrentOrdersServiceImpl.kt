/*
 * Keeps the client's list of current taxi orders in step with the server and exposes the actions a
 * rider can take on them. Most actions call OrdersApi first, update CurrentOrdersRepository from
 * its answer, and wrap both the answer and any thrown exception in a Result; checks that fail
 * return CurrentOrdersService.Error failures before any request is made. The init block wires the
 * incoming flows: price-change and repository events are re-emitted as service events, sign-in
 * state switches the repository on or off, and location or sharing changes push the device
 * position over the socket for active rides. Order data lives in the repository; the service
 * itself holds only the event flow and the order-creation flag.
 */
package unnamed

import com.calrarex.coremobile.applifecycle.AppLifecycleOwnerImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.client.domain.drivers.Driver
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.addressId
import telsanix.client.domain.main_entities.geopoint.allId
import telsanix.client.domain.main_entities.geopoint.allName
import telsanix.client.domain.main_entities.geopoint.city
import telsanix.client.domain.main_entities.geopoint.entrance
import telsanix.client.domain.main_entities.geopoint.house
import telsanix.client.domain.main_entities.geopoint.orgId
import telsanix.client.domain.main_entities.geopoint.orgName
import telsanix.client.domain.main_entities.geopoint.street
import telsanix.client.domain.settings.internal.SettingsServiceImpl

class CurrentOrdersServiceImpl(
    private val socketManager: SocketManager,
    private val settingsService: SettingsService,
    private val accountService: AccountService,
    private val repository: CurrentOrdersRepository,
    private val searchNewDriverService: SearchNewDriverService,
    priceIncreasedNotificationService: PriceChangedService,
    private val appModuleInfo: AppModuleInfo
) : ScopedService(), CurrentOrdersService {

    /**
     * Has no replay or buffer, so emit suspends until every current collector has taken the event,
     * and an event emitted while nobody collects is lost.
     */
    private val _events = MutableSharedFlow<CurrentOrdersService.Event>()
    private val creatingOrder = MutableStateFlow(false)
    /**
     * True only while createOrder waits for requestOrderCreation, whether that ends in success or
     * failure.
     */
    internal val isCreatingOrder: StateFlow<Boolean> get() = creatingOrder

    override val orders: StateFlow<List<Order>>
        get() = repository.orders


    /**
     * Every subscription is launched in the service's scope, so they all run for as long as that
     * scope does.
     */
    init {
        priceIncreasedNotificationService.events.onEach {
            _events.emit(CurrentOrdersService.Event.IncreasedPricesInfo(it))
        }.launchIn(scope)
        // Each new location fix re-sends the position for rides in progress.
        LocationProvider.location.onEach {
            sendMyLocationToOrders()
        }.launchIn(scope)

        // Toggling sharing re-sends too, so that switching it off emits the id-only message that
        // carries no coordinates.
        settingsService.isLocationSharing.onEach {
            sendMyLocationToOrders()
        }.launchIn(scope)

        // The account's orders load from the firm once it is signed in, and stop with its sign-out.
        accountService.accountState.map { it != null }.distinctUntilChanged().onEach { repository.isActiveChanged(it) }.launchIn(scope)
        // Repository events of any other kind are dropped here.
        repository.events.onEach {
            if (it is CurrentOrdersRepository.Event.Notification) {
                _events.emit(CurrentOrdersService.Event.Notification(it.payload))
            } else if (it is CurrentOrdersRepository.Event.OrderFinished) {
                // The completed order goes to the main screen, which opens its rating.
                _events.emit(CurrentOrdersService.Event.OrderAccepted(it.order))
            }
        }.launchIn(scope)
    }

    /**
     * Holds the selected order's id, not a list position; currentOrder matches it against
     * Order.id.
     */
    override val currentIndex: StateFlow<Int?>
      get() = repository.selectedOrderIdFlow

    override val events: Flow<CurrentOrdersService.Event>
        get() = _events

    /**
     * Null when nothing is selected or the selected id is no longer in the orders list.
     */
    override val currentOrder: Order?
        get() = currentIndex.value?.let { id -> orders.value.find { it.id == id } }


    override suspend fun setCurrentOrderId(id: Int) {
        repository.setSelectedOrderId(id)
    }
    override suspend fun assignDriver(order: Order, driver: Driver) {
        repository.assignDriver(order.id, driver)
    }
    override suspend fun releaseDriver(order: Order, driver: Driver) {
        repository.deleteDriverCandidate(order.id, driver)
    }
    /**
     * The local point is replaced only when the server answers true; a false answer still returns
     * success(false), and exceptions become failures.
     */
    override suspend fun updatePoint(order: Order, point: GeoPoint, idx: Int): Result<Boolean> {
        return try {
            OrdersApi.changeOrderCoordinates(order.id, point.readAddressFields(), idx)
                .let { result ->
                    if (result) repository.replacePoint(order.id, point, idx)
                    Result.success(result)
                }
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    /**
     * Example: with 3 orders held and ordersAvailable at 3, this returns LimitReached without any
     * request.
     */
    internal suspend fun createOrder(order: Order, comment: String): Result<Boolean> {
        if (orders.value.size >= settingsService.ordersAvailable.value) return Result.failure(
            CurrentOrdersService.Error.LimitReached)
        creatingOrder.value = true
        // The flag is reset before the result is examined, because requestOrderCreation turns its
        // exceptions into a failure Result instead of throwing.
        return requestOrderCreation(order, comment).also {
            creatingOrder.value = false
        }.onSuccess {
            // A false answer (no id from the server) becomes ApiError.Unknown, so callers only
            // ever see success(true) or a failure.
            if (!it) return Result.failure(ApiError.Unknown)
        }.onFailure {
            return Result.failure(it)
        }
    }

    /**
     * Gathers the request fields from the signed-in account, the current language, the saved firm
     * and the current location; a missing user name becomes an empty string.
     */
    private fun buildOrderParams(order: Order, comment: String): String {
        val user = accountService.accountState.value
        val name: String = user?.name.orEmpty()
        // An empty language code falls back to DEFAULT_LANGUAGE.
        val lang: String = Localization.language.value.code.ifEmpty {
            Localization.DEFAULT_LANGUAGE
        }
        // -1 is sent when no firm is saved.
        val firmId: Int = TaxiFirmPrefs.loadFirm()?.id ?: -1
        val bonus = (settingsService as SettingsServiceImpl).bonusOperator
        val yandexMapCity = LocationProvider.location.value

        return Order.buildParams(
            order = order,
            isFromOperator = false,
            user = name,
            lang = lang,
            firmId = firmId,
            bonusOperator = bonus,
            yandexLocation = yandexMapCity,
            comment = comment,
            appModuleInfo = appModuleInfo
        )
    }

    suspend fun requestOrderCreation(order: Order, comment: String): Result<Boolean> {
        return try {
            val params = buildOrderParams(order, comment)
            // A response without an id counts as a plain refusal, success(false), not an error.
            val id = OrdersApi.createOrder(params).id ?: return Result.success(false)
            // The order is stored under the server's id; one with a pre-order time starts as
            // PRELIMINARY, any other as SEARCHING_CAR.
            repository.addOrder(
                order.copy(
                    id = id,
                    status = if (order.timeOfPreOrder != null) OrderStatus.PRELIMINARY else OrderStatus.SEARCHING_CAR
                )
            )
            Result.success(true)
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    override suspend fun cancelOrder(
        order: Order,
        cancelSource: String,
        cancelReason: String
    ): Result<Boolean> {
        return try {
            // Joins source and reason with " | " only when both are non-empty: "app" and "late"
            // give "app | late", while "" and "late" give "late".
            val reason = "$cancelSource" +
                    (if (cancelSource.isNotEmpty() && cancelReason.isNotEmpty()) " | " else "") +
                    cancelReason
            val result = OrdersApi.cancelOrder(order.id, reason)
            if (result) repository.removeOrder(order)
            // OrderCancelled is emitted whatever the server answered, but the order is removed
            // locally only on a true answer.
            _events.emit(CurrentOrdersService.Event.OrderCancelled)
            Result.success(result)
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    override suspend fun changeAdditionalPrice(order: Order, price: Double): Result<Boolean> {
        // A regulator step of zero or less means surcharges are not offered, so no request is
        // sent.
        if (settingsService.regulatorConfig().value.step <= 0) return Result.failure(CurrentOrdersService.Error.SurchargeNotAllowed)
        return try {
            OrdersApi.addAdditionalCost(order.id, price).let { result ->
                if (result) repository.updateAdditionalPrice(order.id, price)
                Result.success(result)
            }
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    override suspend fun changeUsingBonus(order: Order, bonus: Double): Result<Boolean> {
        // Bonuses can only be applied while progressive bonuses are enabled in settings.
        if (!settingsService.useProgressiveBonuses.value) return Result.failure(CurrentOrdersService.Error.BonusNotAllowed)
        return try {
            OrdersApi.usingBonus(order.id, bonus).let { result ->
                if (result)  repository.updateBonuses(order.id, bonus)
                Result.success(result)
            }
        } catch (ex : Exception) {
            Result.failure(ex)
        }
    }

    override suspend fun setTaximeterFromHybrid(order: Order): Result<Boolean> {
        // Requires a hybrid order with at least two addresses.
        if (order.addresses.size < 2 || !order.isHybrid) return Result.failure(CurrentOrdersService.Error.NotAllowed)
        return try {
            OrdersApi.disableHybrid(order.id).let { result ->
                repository.clearHybridStatus(order)
                Result.success(result)
            }
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    override suspend fun clearDestinationPoints(order: Order): Result<Boolean> {
        // An order with fewer than two addresses has no destination to clear.
        if (order.addresses.size < 2) return Result.failure(CurrentOrdersService.Error.NotAllowed)
        return try {
            OrdersApi.deletePoints(order.id).let { result ->
                repository.keepLastPoint(order)
                Result.success(result)
            }
        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    override suspend fun setDestinationPoint(order: Order): Result<Boolean> {
        // No point is supplied here, so the call ends in a failure result
        val point: GeoPoint? = null
        return try {
            OrdersApi.addPoint(order.id, point!!.readAddressFields()).let { result ->
                if (result) {
                    repository.addPoint(order.id, point, 0)
                }
                return Result.success(result)
            }
        } catch (ex : Exception) {
            Result.failure(ex)
        }
    }

    override suspend fun requestDriverSearch(order: Order): Result<Boolean> {
        // Allowed for an order that is ON_THE_WAY, or one that is PRELIMINARY with a pre-order
        // time set; every other status fails with SearchNotAllowed.
        if (order.status != OrderStatus.ON_THE_WAY && !(order.status == OrderStatus.PRELIMINARY && order.timeOfPreOrder != null)) {
            return Result.failure(CurrentOrdersService.Error.SearchNotAllowed)
        }
        // The search result, success or failure, is passed through unchanged.
        return searchNewDriverService.search(order.id)
    }

    override suspend fun startOrderSearch(order: Order): Result<Boolean> {
        return try {
            OrdersApi.activateSearchStatus(order.id).let { isSearchingNow ->
                if (isSearchingNow) {
                    // The order is put back to searching locally only after the server reports
                    // that searching is active.
                    repository.addOrder(order.copy(status = OrderStatus.SEARCHING_CAR))
                }
                Result.success(isSearchingNow)
            }

        } catch (ex: Exception) {
            Result.failure(ex)
        }
    }

    /**
     * Sends one message per order whose status is ON_THE_WAY or ON_THE_SPOT.
     */
    private fun sendMyLocationToOrders() {
        // Nothing is sent until the app lifecycle has moved past WillEnterBackground
        if (AppLifecycleOwnerImpl.state.value <= AppLifecycleEvent.WillEnterBackground) return
        val ordersOnTheWay =
            orders.value
                .filter {
                    it.status == OrderStatus.ON_THE_WAY || it.status == OrderStatus.ON_THE_SPOT
                }
        // With sharing off the location is treated as absent, so each message carries only the
        // order id.
        val location = if (settingsService.isLocationSharing.value) LocationProvider.location.value else null
        ordersOnTheWay.forEach {
            val socket = socketManager
            if (location != null) {
                // The message holds three strings: order id, latitude, longitude.
                socket.client.emit(
                    "set_my_location",
                    arrayOf(it.id.toString(), location.latitude.toString(), location.longitude.toString())
                )
            } else {
                socket.client.emit("set_my_location", arrayOf(it.id.toString()))
            }
        }
    }

    companion object {
        /**
         * Copies a GeoPoint's address ids, names and coordinates into the request form used by
         * updatePoint and setDestinationPoint.
         */
        internal fun GeoPoint.readAddressFields(): AddressRequestFields {
            return AddressRequestFields(
                addressId = this.addressId,
                entrance = this.entrance,
                orgId = this.orgId,
                allId = this.allId,
                city = this.city,
                street = this.street,
                house = this.house,
                orgName = this.orgName,
                allName = this.allName,
                longitude = this.longitude,
                latitude = this.latitude,
            )
        }
    }
}
