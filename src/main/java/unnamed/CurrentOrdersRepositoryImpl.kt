/*
 * Keeps the client's current orders in OrdersStorage in step with three sources: a full API load,
 * pushed socket updates and the per-order new-driver-search states. The collectors started in init
 * run on the BaseRepository scope. Socket events upsert or delete single orders, while
 * reloadOrders replaces the whole stored list through loadFromApi. The isActive and isLoading
 * flags gate that reload, so nothing is fetched until isActiveChanged(true) is called. Most public
 * methods forward one edit to the storage, whose orders flow is what callers observe, and only
 * finished orders are also announced on events.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.coremobile.applifecycle.AppLifecycleOwnerImpl
import com.calrarex.webapi.api_models.OrderApiModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import telsanix.client.domain.current_orders.Car
import telsanix.client.domain.current_orders.ClientInfo
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderRating
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.client.domain.drivers.Driver
import com.calrarex.domain.main_entities.Distance
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.payments.PaymentMethod
import telsanix.client.domain.price_calculation.Price
import telsanix.client.domain.routes.Route

class CurrentOrdersRepositoryImpl(
    socketManager: SocketManager,
    private val settingsService: SettingsService,
    private val routesService: RoutesService,
    private val bonusesService: BonusesService,
    private val orderSoundsPlayer: OrderSoundsPlayer,
    private val priceChangedService: PriceChangedService,
    private val optionsService: OptionsService,
    private val searchNewDriverService: SearchNewDriverService,
    private val currentOrdersStorage: OrdersStorage
) : BaseRepository(), CurrentOrdersRepository {
  
    /**
     * Set when the app goes to background, then read and cleared on the next foreground, so one
     * background spell leads to at most one reload.
     */
    private var reloadOnForeground = false
    private var isLoading = false
    private var isActive = false
    
    /**
     * Created with no replay, so an OrderFinished emitted while nothing collects events is not
     * delivered later.
     */
    private val ordersFlow = MutableSharedFlow<CurrentOrdersRepository.Event>()

    init {
        val statuses = searchNewDriverService.driverStates

        // Each emission is the full map of order id to searching flag, and every entry is written
        // back. The global setting can force a flag to false, e.g. {12: true} with the setting off
        // stores false for order 12.
        statuses.onEach { map: Map<Int, Boolean> ->
            map.toList().forEach { (id: Int, value: Boolean) ->
                val isSearching = value && settingsService.newDriverSearchEnabled.value
                currentOrdersStorage.updateOrderNewDriverSearchingStatus(id, isSearching)
            }
        }.launchIn(scope)

        AppLifecycleOwnerImpl.state.onEach { event ->
            when (event) {
                // The reload runs only if a background entry came first. The flag is cleared even
                // when reloadOrders skips because the repository is inactive or already loading.
                AppLifecycleEvent.DidEnterForeground -> {
                    if (reloadOnForeground) {
                        reloadOrders()
                    }
                    reloadOnForeground = false
                }
                AppLifecycleEvent.DidEnterBackground -> {
                    reloadOnForeground = true
                }
                else -> {}
            }
        }.launchIn(scope)
        // Each pushed model is mapped first. Its raw status then selects delete-and-announce for
        // "end", a plain delete for "cancel", or an upsert for anything else.
        socketManager.flow.onEach {
            val order =  it.toOrder()
            if (it.status == "end") {
                // A finished order with no addresses is ignored entirely: it is not deleted, not
                // announced and gets no bonus callback.
                if (order.addresses.isEmpty()) {
                    return@onEach
                }
                currentOrdersStorage.deleteOrder(order.id)
                ordersFlow.emitIn(scope, CurrentOrdersRepository.Event.OrderFinished(order))
                val bonusesServiceImpl = bonusesService
                if (bonusesServiceImpl.isEnabled == true) {
                    bonusesServiceImpl.onOrderFinished()
                }
            } else if (it.status == "cancel") {
                // Cancelled orders are removed without checking addresses and without any event.
                currentOrdersStorage.deleteOrder(order.id)
            } else {
                // Orders without addresses never reach storage here, matching the filter that
                // loadFromApi applies.
                if (order.addresses.isEmpty()) {
                    return@onEach
                }
                // Storage is written before the sound and price-change services see the order.
                currentOrdersStorage.upsertOrder(order)
                orderSoundsPlayer.onOrderUpdated(order)
                priceChangedService.onOrder(order)
            }
        }.launchIn(scope)
        // isActive is still false at this point, so this call returns without loading.
        reloadOrders()
    }

    override val orders: StateFlow<List<Order>>
        get() = currentOrdersStorage.ordersFlow()

    override val events: Flow<CurrentOrdersRepository.Event>
        get() = ordersFlow

    override suspend fun removeOrder(order: Order) {
        currentOrdersStorage.deleteOrder(order.id)
    }

    /**
     * Setting true triggers a reload. Setting false does not stop a running load at once, but it
     * ends the retry loop after the next failed fetch.
     */
    override suspend fun isActiveChanged(isActive: Boolean) {
        this.isActive = isActive
        if (isActive) {
            reloadOrders()
        }
    }

    override suspend fun updateBonuses(orderId: Int, bonuses: Double) {
        currentOrdersStorage.updateOrderBonuses(orderId, bonuses)
    }

    override suspend fun onPaid(order: Order) {
        currentOrdersStorage.upsertOrder(order)
    }

    override suspend fun keepLastPoint(order: Order) {
        currentOrdersStorage.keepOnlyLastOrderPoint(order.id)
    }

    override suspend fun clearHybridStatus(order: Order) {
        currentOrdersStorage.updateOrderHybridStatus(order.id, false)
    }

    override suspend fun updateAdditionalPrice(orderId: Int, additionalPrice: Double) {
        currentOrdersStorage.updateOrderAdditionalPrice(orderId, additionalPrice)
    }

    override suspend fun deleteDriverCandidate(orderId: Int, driver: Driver) {
        currentOrdersStorage.deleteOrderDriverCandidate(orderId, driver)
    }

    override suspend fun setSelectedOrderId(orderId: Int) {
        // Stores the order id itself in selectedIndex, which selectedOrderIdFlow exposes
        // read-only.
        currentOrdersStorage.selectedIndex.value = orderId
    }

    override val selectedOrderIdFlow: StateFlow<Int?>
        get() = currentOrdersStorage.selectedIndex.asStateFlow()

    override suspend fun replacePoint(orderId: Int, geoPoint: GeoPoint, pointIndex: Int) {
        currentOrdersStorage.replaceAddressPoint(orderId, geoPoint, pointIndex)
    }

    override suspend fun addPoint(orderId: Int, geoPoint: GeoPoint, pointAfterIndex: Int) {
        currentOrdersStorage.addAddressPoint(orderId, geoPoint, pointAfterIndex)
    }

    override suspend fun removePoint(orderId: Int, pointIndex: Int) {
        currentOrdersStorage.deleteAddressPoint(orderId, pointIndex)
    }

    override suspend fun resetState() {
    }

    override suspend fun addOrder(order: Order) {
        currentOrdersStorage.upsertOrder(order)
    }

    override suspend fun assignDriver(orderId: Int, driver: Driver) {
        currentOrdersStorage.updateOrderDriver(orderId, driver)
    }

    /**
     * Skips while a load is running, so repeated triggers never start a second retry loop.
     */
    private fun reloadOrders() {
        if (isLoading || !isActive) {
            return
        }
        loadFromApi()
    }

    // Retries every second while the repository stays active and loading fails.
    private fun loadFromApi() = scope.launch {
        isLoading = true
        var response = fetchOrders()
        while (true) {
            val data = response.getOrNull()
            if (data != null) {
                // Orders without addresses are dropped before the stored list is replaced, e.g.
                // three fetched orders with one empty leave two.
                val orders = data.filter {
                    it.addresses.isNotEmpty()
                }
                currentOrdersStorage.replaceOrders(orders)
                break
            } else {
                // The qualifier makes this read the repository flag set by isActiveChanged rather
                // than the coroutine's own isActive.
                if (!this@CurrentOrdersRepositoryImpl.isActive) {
                    break
                }
                delay(1000L)
                response = fetchOrders()
            }
        }
        isLoading = false
    }

    /**
     * Any Exception from the API call or from mapping becomes a failure, which loadFromApi treats
     * as a case to retry.
     */
    private suspend fun fetchOrders(): Result<List<Order>> = try {
        Result.success(OrdersApi.fetchOrders().map { it.toOrder() })
    } catch (e: Exception) {
        Result.failure(e)
    }

    private fun OrderApiModel.toOrder(): Order {
        val addresses: List<GeoPoint> = (addressInfoRaws.orEmpty()).map {
            it.toAddress()
        }

        val driver: Driver? = mapDriver()

        // Reads the current options snapshot once. Order option keys with no match in it are
        // dropped further down.
        val allOptions = optionsService.options.value

        // Index of the last address flagged as completed, null if there is none.
        val lastCompletedAddressIndex = addressInfoRaws.orEmpty()
            .mapIndexed { index, address -> index to (address.completed == true) }
            .filter { it.second }
            .maxByOrNull { it.first }
            ?.first

        // Null or empty payment_method means cash; any other card is stored as OTHER with empty display
        // strings.
        val paymentMethod = if (this.paymentMethod.isNullOrEmpty()) {
            PaymentMethod.Cash
        } else {
            PaymentMethod.Card(PaymentMethod.Card.CardType.OTHER, "", "", true)
        }

        // With the setting on, an order that has no entry in the search-state map counts as
        // searching. With the setting off, the value is always false.
        val isSearchingNewDriver = if (settingsService.newDriverSearchEnabled.value) {
            searchNewDriverService.driverStates.value[orderId] ?: true
        } else {
            false
        }

        return Order(
            orderId,
            when (status) {
                "preliminary" -> OrderStatus.PRELIMINARY
                "on_the_spot" -> OrderStatus.ON_THE_SPOT
                "search_car" -> if (driver == null) {
                    OrderStatus.SEARCHING_CAR
                } else {
                    OrderStatus.WAITING_FOR_DRIVER
                }
                "on_the_way" -> OrderStatus.ON_THE_WAY
                "running" -> OrderStatus.RUNNING
                else -> OrderStatus.UNKNOWN
            },
            paymentMethod,
            Route(
                emptyList(),
                Distance(
                    orderLength.orEmpty().toDoubleOrZero(),
                    Distance.Unit.Kilometers
                ),
                emptyList()
            ),
            driver,
            dateCreate?.let {
                // The creation date uses a short day-first pattern, unlike the full timestamp
                // pattern used for the other two times.
                parseDateTime(it, "d.M.yy HH:mm")
            },
            addresses,
            onTheSpotTimeStamp?.let {
                parseDateTime(it, "yyyy-MM-dd HH:mm:ss")
            },
            approximateDriverArrivementTime?.let {
                parseDateTime(it, "yyyy-MM-dd HH:mm:ss")
            },
            null,
            null,
            (options ?: emptyList()).mapNotNull { key ->
                allOptions.firstOrNull { it.id.toString() == key }
            },
            bonus.orEmpty().toDoubleOrZero(),
            Price(
                price.orEmpty().toDoubleOrZero(),
                -1.0,
                if (addresses.size == 1) {
                    Price.PriceType.Minimal
                } else  {
                    if (fixPrice == true) {
                        Price.PriceType.OnlyFixed
                    } else {
                        Price.PriceType.NotFixed
                    }
                },
                0.0,
                0.0
            ),
            addPrice.orEmpty().toDoubleOrZero(),
            emptyList(),
            ClientInfo.EMPTY,
            "",
            emptyList(),
            hybrid == true,
            OrderRating.EMPTY,
            "",
            isSearchingNewDriver,
            emptyList(),
            this.paymentMethod,
            lastCompletedAddressIndex ?: -1
        )
    }

    private fun OrderApiModel.mapDriver(): Driver? {
        // A missing bortId and -1 both mean no driver is assigned, and the order then maps with a
        // null driver.
        val bortId = bortId ?: return null
        if (bortId == -1) return null
        return Driver(
            bortId,
            driverName.orEmpty(),
            driverPhone.orEmpty(),
            driverPoint?.let { parseLatLng(it) } ?: LatLng.NONE,
            driverTarget?.let { parseLatLng(it) },
            driverPhoto,
            driverDeg ?: 0,
            approximateDriverArrivementTime?.let { parseDateTime(it, "yyyy-MM-dd HH:mm:ss") },
            waitTime?.let { it.toIntOrNull() ?: 0 },
            Car(carModel.orEmpty(), carPlate.orEmpty(), carColor.orEmpty()),
            0.0
        )
    }

    private fun parseLatLng(raw: String): LatLng? {
        val split = raw.split(",")
        if (split.size != 2) return null
        return LatLng(split[0].toDoubleOrZero(), split[1].toDoubleOrZero())
    }

}
