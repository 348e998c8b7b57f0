/*
 * Gives CurrentOrdersService the extra names its callers use, each a direct forward to a member of
 * the service or, in the last case, of DriversService. Only selectPosition does work of its own,
 * turning a page position into an order id. changeBonuses and changeAddPrice resend values the
 * order already holds.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.drivers.Driver
import telsanix.client.domain.main_entities.geopoint.GeoPoint

/*
 * CurrentOrdersService under the names the created orders' delegate (CreatedOrdersMainDelegate)
 * calls it by.
 */

fun CurrentOrdersService.orders(): StateFlow<List<Order>> = orders

fun CurrentOrdersService.currentOrder(): Order? = currentOrder

/** Makes the order on the pager's page [position] (the pages go by order id) the current one. */
suspend fun CurrentOrdersService.selectPosition(position: Int) {
    // Reads the list once and sorts it by id, so pages follow ascending ids whatever the list's
    // order: ids [7, 3, 5] with position 1 pick id 5. A negative or too large position finds
    // nothing and leaves the selection as it was.
    orders.value.sortedBy { it.id }.getOrNull(position)?.let { setCurrentOrderId(it.id) }
}

suspend fun CurrentOrdersService.searchNewDriver(order: Order) = requestDriverSearch(order)

suspend fun CurrentOrdersService.enableTaximeter(order: Order) = setTaximeterFromHybrid(order)

suspend fun CurrentOrdersService.offerToDriver(order: Order, driver: Driver) = assignDriver(order, driver)

suspend fun CurrentOrdersService.removeDriver(order: Order, driver: Driver) = releaseDriver(order, driver)

suspend fun CurrentOrdersService.movePoint(order: Order, point: GeoPoint, index: Int) = updatePoint(order, point, index)

/** The bonuses the order uses, sent to the firm again. */
suspend fun CurrentOrdersService.changeBonuses(order: Order) = changeUsingBonus(order, order.bonusesUsed)

/** The price the client added to the order, sent to the firm again. */
suspend fun CurrentOrdersService.changeAddPrice(order: Order) = changeAdditionalPrice(order, order.additionalPrice)

/** The driver of an order put on a list with a reason (DriversService's setDriverListEntryForOrder). */
suspend fun DriversService.setDriverListEntryForOrderWithReason(orderId: Int, listType: DriverListType, reason: String?) =
    setDriverListEntryForOrder(orderId, listType, reason)
