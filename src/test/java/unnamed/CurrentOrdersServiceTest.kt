/*
 * Tests the current orders service taken from the app's component after sign-in to the stub
 * server. Each test first waits until the first load of the orders has been answered and applied,
 * so that reply cannot overwrite what the test does next. Changes go through the service and are
 * checked both in its orders flow and on the server. After each test the component's socket
 * manager is disconnected and its scope cancelled.
 */
package unnamed

import kotlinx.coroutines.cancel
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.street

/**
 * Whether the app has applied its first load of the account's orders: the stand-in has answered it
 * and the app's repository is no longer loading (its own state, private, read here), so the reply
 * can no longer replace an order made or moved after it.
 */
fun firstOrdersLoadApplied(server: StubServer): Boolean {
    // isLoading is private, so it is read by reflection on the repository the component provides.
    val loading = CurrentOrdersRepositoryImpl::class.java.getDeclaredField("isLoading").apply { isAccessible = true }
    // Both must hold: a load count above zero alone could still catch the reply while it is being
    // applied.
    return server.currentOrders.loads > 0 && !loading.getBoolean(AppHolder.component().repositoryProvider.get())
}

/**
 * The service CurrentOrdersServiceFactory builds shows the account's orders from the stand-in and
 * cancels one with "source | reason"; an added price is refused while the firm gives no step. A new
 * order is held as searching under the server's id; one the server makes no order of fails.
 */
@RunWith(AppTestRunner::class)
class CurrentOrdersServiceTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server
    private val phone = "+79991234567"
    /**
     * Set only when signedInService runs, so the After step does nothing for a test that fails
     * before that point.
     */
    private var socket: Provider<SocketManager>? = null

    @After
    fun disconnectSocket() {
        (socket?.get() as SocketManagerImpl?)?.let { it.disconnect(); it.scope.cancel() }
    }

    /** Signed in to the stand-in's firm; the service from the app's AppComponent once the app has applied its first load of the orders. */
    private fun signedInService(): CurrentOrdersServiceImpl {
        val component = AppHolder.component()
        val host = component.host
        offMainThread { host.firms.selectFirm(101, 1) }
        signIn(server, host, phone)

        socket = component.serviceProvider
        val service = component.repositoryHolder.get() as CurrentOrdersServiceImpl
        waitFor { firstOrdersLoadApplied(server) }
        return service
    }

    @Test
    fun loadsTheOrdersAndCancelsOne() {
        // Placed before sign-in, so the first load brings this order.
        val id = server.currentOrders.place(phone, listOf(mapOf("street" to JsonPrimitive("Tverskaya"), "number" to JsonPrimitive("1"))))
        val service = signedInService()
        waitFor { service.orders.value.isNotEmpty() }
        val order = service.orders.value.single()
        assertEquals(id to "Tverskaya", order.id to order.addresses.single().street)

        // The firm's regulator (init_service) allows added prices: the order's goes to the firm.
        assertEquals(true, offMainThread { service.changeAdditionalPrice(order, 50.0) }.getOrNull())
        // The server keeps the price as a JSON value; the quotes are trimmed so the text can be
        // compared.
        assertEquals("50.0", server.currentOrders.ordersOf(phone).single()["add_price"].toString().trim('"'))

        // Taken before the cancel, so the event the cancel emits is caught.
        val event = next(service.events)
        assertEquals(true, offMainThread { service.cancelOrder(order, "app", "late") }.getOrNull())
        assertSame(CurrentOrdersService.Event.OrderCancelled, offMainThread { event.await() })
        // The source and the reason reach the server joined by a bar with a space on each side.
        assertEquals("app | late", server.currentOrders.cancelReason(id))
        assertEquals(emptyList<Int>(), service.orders.value.map { it.id })
        // A fresh fetch from the server agrees that the order is gone there too.
        assertEquals(emptyList<Int>(), offMainThread { OrdersApi.fetchOrders() }.map { it.orderId })
    }

    @Test
    fun aNewOrderIsHeldAsSearchingUnderTheServersId() {
        val service = signedInService()
        // An order without addresses makes no server order and fails with ApiError.Unknown.
        assertSame(ApiError.Unknown, offMainThread { service.createOrder(Order.EMPTY, "") }.exceptionOrNull())

        val arbat = GeoPoint(latitude = 55.75, longitude = 37.59, city = "Moscow", street = "Arbat", house = "5", approved = true)
        assertEquals(true, offMainThread { service.createOrder(Order.EMPTY.copy(addresses = listOf(arbat)), "by the door") }.getOrNull())
        val held = service.orders.value.single()
        // The new order is held locally as searching.
        assertEquals(OrderStatus.SEARCHING_CAR, held.status)
        // The held order's id is the server's, and the server has the single address that was
        // sent.
        assertEquals(listOf(held.id to "Arbat"), offMainThread { OrdersApi.fetchOrders() }.map { it.orderId to it.addressInfoRaws!!.single().street })
    }
}
