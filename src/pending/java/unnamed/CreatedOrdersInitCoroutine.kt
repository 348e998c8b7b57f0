/*
 * Suspending extension that hands the initial order list to onOrdersChanged.
 */
package unnamed

import telsanix.client.domain.current_orders.Order

internal suspend fun CreatedOrdersMainViewModelDelegate.initCreatedOrders(orders: List<Order>) {
    onOrdersChanged(orders)
}
