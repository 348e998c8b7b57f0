/*
 * Tests OrdersStorage, the device's list of current orders, without any server. The first test
 * upserts and deletes, then builds a second storage that reads back the snapshot kept in the
 * default preferences. The second plants a cut-off snapshot and expects an empty list. The third
 * edits one order's route by index. settle follows construction and writes, so whatever the
 * storage posts to the main looper runs before the next read.
 */
package unnamed

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.payments.PaymentMethod
import telsanix.client.domain.price_calculation.Price

/**
 * The current orders kept on the device: inserted at the end or replaced in place, deleted by id,
 * and restored from the saved snapshot on the next start.
 */
@RunWith(AppTestRunner::class)
class OrdersStorageTest {
    /**
     * Every order carries the same card, point and price, so the equality check after the restart
     * covers those fields too.
     */
    private fun order(id: Int, status: OrderStatus = OrderStatus.SEARCHING_CAR) = Order.EMPTY.copy(
        id = id,
        status = status,
        paymentMethod = PaymentMethod.Card(PaymentMethod.Card.CardType.MIR, "2200 **** 0001", "t1", true),
        addresses = listOf(GeoPoint.GeoLocation(55.75, 37.62, true)),
        price = Price(300.0, -1.0, Price.PriceType.OnlyFixed, 1.0, 0.0)
    )

    @Test
    fun ordersAreUpsertedDeletedAndRestoredAfterARestart() {
        val storage = OrdersStorage()
        settle()
        runBlocking {
            storage.upsertOrder(order(1))
            storage.upsertOrder(order(2))
            // The same id 1 replaces the first entry in place, keeping it ahead of 2.
            storage.upsertOrder(order(1, OrderStatus.ON_THE_WAY))
            // No order 3 exists, so deleting it changes nothing.
            storage.deleteOrder(3)
        }
        settle()
        assertEquals(listOf(1 to OrderStatus.ON_THE_WAY, 2 to OrderStatus.SEARCHING_CAR),
            storage.ordersFlow().value.map { it.id to it.status })

        runBlocking { storage.deleteOrder(2) }
        settle()
        // A new instance has only the saved snapshot to go on, so what it reads shows what was
        // persisted.
        val restarted = OrdersStorage()
        settle()
        // Whole-order equality: card, point and price must survive the round trip as well as the
        // status.
        assertEquals(listOf(order(1, OrderStatus.ON_THE_WAY)), restarted.ordersFlow().value)
    }

    @Test
    fun anUnreadableSnapshotStartsEmpty() {
        // The JSON stops in the middle of an object, so it cannot be parsed.
        defaultPreferences().putString("CurrentOrdersSourceImpl::currentOrdersSnapshot", "[{\"id\":")
        val storage = OrdersStorage()
        settle()
        assertEquals(emptyList<Order>(), storage.ordersFlow().value)
    }

    @Test
    fun anOrdersRouteIsEditedPointByPoint() {
        val storage = OrdersStorage()
        settle()
        val a = GeoPoint.GeoLocation(1.0, 1.0, true)
        val b = GeoPoint.GeoLocation(2.0, 2.0, true)
        val c = GeoPoint.GeoLocation(3.0, 3.0, true)
        runBlocking {
            storage.upsertOrder(order(1).copy(addresses = listOf(a, c)))
            // Index 0 puts b after the first point: a, c becomes a, b, c.
            storage.addAddressPoint(1, b, 0)
            storage.updateOrderAdditionalPrice(1, 50.0)
            // There is no order 9, so this update is dropped and order 1 keeps 50.0.
            storage.updateOrderAdditionalPrice(9, 70.0)
        }
        assertEquals(listOf(a, b, c), storage.ordersFlow().value.single().addresses)
        assertEquals(50.0, storage.ordersFlow().value.single().additionalPrice, 0.0)

        runBlocking {
            // Index 2 replaces the third point, so a, b, c becomes a, b, a; deleting index 0 then
            // leaves b, a.
            storage.replaceAddressPoint(1, a, 2)
            storage.deleteAddressPoint(1, 0)
        }
        assertEquals(listOf(b, a), storage.ordersFlow().value.single().addresses)
        // Of b, a, only the last point, a, remains.
        runBlocking { storage.keepOnlyLastOrderPoint(1) }
        assertEquals(listOf(a), storage.ordersFlow().value.single().addresses)
    }
}
