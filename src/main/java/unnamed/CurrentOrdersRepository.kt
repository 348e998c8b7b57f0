/*
 * Declares the store of the client's current orders. The list, the selected order id and a stream
 * of events are exposed as flows, and every change goes through a suspending call. Readers take
 * the list and the selection as state flows, which always hold a latest value, and take the events
 * as a plain flow of one-off happenings.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.drivers.Driver
import telsanix.client.domain.main_entities.geopoint.GeoPoint

/**
 * The stored current orders (members as CurrentOrdersRepositoryImpl overrides them; addOrder and
 * assignDriver are the ones CurrentOrdersServiceImpl also calls).
 */
interface CurrentOrdersRepository {
    val orders: StateFlow<List<Order>>
    val events: Flow<Event>
    val selectedOrderIdFlow: StateFlow<Int?>

    suspend fun removeOrder(order: Order)
    suspend fun isActiveChanged(isActive: Boolean)
    suspend fun updateBonuses(orderId: Int, bonuses: Double)
    suspend fun onPaid(order: Order)
    suspend fun keepLastPoint(order: Order)
    suspend fun clearHybridStatus(order: Order)
    suspend fun updateAdditionalPrice(orderId: Int, additionalPrice: Double)
    suspend fun deleteDriverCandidate(orderId: Int, driver: Driver)
    suspend fun setSelectedOrderId(orderId: Int)
    suspend fun replacePoint(orderId: Int, geoPoint: GeoPoint, pointIndex: Int)
    suspend fun addPoint(orderId: Int, geoPoint: GeoPoint, pointAfterIndex: Int)
    suspend fun removePoint(orderId: Int, pointIndex: Int)
    suspend fun resetState()

    suspend fun addOrder(order: Order)
    suspend fun assignDriver(orderId: Int, driver: Driver)

    /**
     * This is narrower than CurrentOrdersService.Event: the store reports only text notifications
     * and finished orders.
     */
    sealed class Event {
        class Notification(val payload: String) : Event()
        class OrderFinished(val order: Order) : Event()
    }
}
