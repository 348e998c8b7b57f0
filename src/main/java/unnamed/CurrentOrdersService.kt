/*
 * Declares the service for orders already created. It exposes the orders, the index of the chosen
 * one and an event stream, and offers suspending actions on a given order. Most actions answer
 * with Result<Boolean>, and the nested Error objects, being exceptions, can travel as that
 * Result's failure. CurrentOrdersServiceCalls.kt adds the other names callers use for these
 * members, and CurrentOrdersServiceFactory builds the implementation.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.drivers.Driver
import telsanix.client.domain.main_entities.geopoint.GeoPoint

/**
 * The client's orders after creation: the list and the chosen one, and the actions on an order
 * (members as CurrentOrdersServiceImpl overrides them).
 */
interface CurrentOrdersService {
    val orders: StateFlow<List<Order>>
    val currentIndex: StateFlow<Int?>
    val events: Flow<Event>
    val currentOrder: Order?

    suspend fun setCurrentOrderId(id: Int)
    suspend fun assignDriver(order: Order, driver: Driver)
    suspend fun releaseDriver(order: Order, driver: Driver)
    suspend fun updatePoint(order: Order, point: GeoPoint, idx: Int): Result<Boolean>
    suspend fun cancelOrder(order: Order, cancelSource: String, cancelReason: String): Result<Boolean>
    suspend fun changeAdditionalPrice(order: Order, price: Double): Result<Boolean>
    suspend fun changeUsingBonus(order: Order, bonus: Double): Result<Boolean>
    suspend fun setTaximeterFromHybrid(order: Order): Result<Boolean>
    suspend fun clearDestinationPoints(order: Order): Result<Boolean>
    suspend fun setDestinationPoint(order: Order): Result<Boolean>
    suspend fun requestDriverSearch(order: Order): Result<Boolean>
    suspend fun startOrderSearch(order: Order): Result<Boolean>

    /**
     * IncreasedPricesInfo subclasses OrderFinished. A when over events that tests is OrderFinished
     * before is IncreasedPricesInfo therefore takes price alerts as finished orders, so the
     * narrower branch has to come first.
     */
    sealed class Event {
        /**
         * An order whose price rose since it was first seen (PriceChangedService.events): the
         * OrderFinished the main screen shows as the increased-cost alert.
         */
        class IncreasedPricesInfo(order: Order) : OrderFinished(order)
        class Notification(val payload: String) : Event()
        object OrderCancelled : Event()
        class OrderAccepted(val order: Order) : Event()
        open class OrderFinished(val order: Order) : Event()
    }

    /** Why an action was refused before any request went out. */
    sealed class Error : Exception() {
        /**
         * Each reason is a single shared object, so callers tell them apart with is checks.
         */
        object LimitReached : Error()
        object SurchargeNotAllowed : Error()
        object BonusNotAllowed : Error()
        object NotAllowed : Error()
        object SearchNotAllowed : Error()
    }
}
