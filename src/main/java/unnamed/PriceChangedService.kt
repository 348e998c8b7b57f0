/*
 * A contract only: orders go in through the suspending onOrder, and Order values come out on
 * events.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import telsanix.client.domain.current_orders.Order

/** Tells once per order whether its price rose since the order was first seen. */
interface PriceChangedService {
    val events: Flow<Order>

    suspend fun onOrder(order: Order)
}
