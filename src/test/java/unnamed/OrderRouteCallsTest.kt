/*
 * Calls OrdersApi's route and search endpoints on an order placed straight into the server's
 * current orders. After each change, the route is read back through fetchOrders. Adding a point
 * appends it, and changing point 1 replaces it, while point 2, which does not exist, is refused.
 * Deleting points keeps only the start, and the same delete on another phone's order returns
 * false.
 */
package unnamed

import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The route and search calls on a current order change what order/get/current then returns; another's order is refused. */
@RunWith(AppTestRunner::class)
class OrderRouteCallsTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server

    private fun fields(street: String, house: String) =
        AddressRequestFields(null, null, null, null, "Moscow", street, house, null, null, 37.6, 55.7)

    @Test
    fun routeAndSearchChangesReachTheOrder() {
        val host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        offMainThread { host.firms.selectFirm(101, 1) }
        val phone = "+79991234567"
        signIn(server, host, phone)
        val start = mapOf("street" to JsonPrimitive("Tverskaya"), "number" to JsonPrimitive("1"))
        val id = server.currentOrders.place(phone, listOf(start))
        val other = server.currentOrders.place("+70000000000", listOf(start))

        // single() relies on fetchOrders listing only the signed-in phone's order, never the other
        // phone's.
        fun streets() = offMainThread { OrdersApi.fetchOrders() }.single().addressInfoRaws.orEmpty().map { "${it.street} ${it.number}" }
        // The new point goes after the start: Tverskaya 1, then Arbat 5.
        assertEquals(true, offMainThread { OrdersApi.addPoint(id, fields("Arbat", "5")) })
        assertEquals(listOf("Tverskaya 1", "Arbat 5"), streets())
        assertEquals(true, offMainThread { OrdersApi.changeOrderCoordinates(id, fields("Arbat", "7"), 1) })
        // Index 2 lies past the route's two points, so the change is refused and Arbat 7 stays.
        assertEquals(false, offMainThread { OrdersApi.changeOrderCoordinates(id, fields("Arbat", "9"), 2) })
        assertEquals(listOf("Tverskaya 1", "Arbat 7"), streets())
        assertEquals(true, offMainThread { OrdersApi.deletePoints(id) })
        assertEquals(listOf("Tverskaya 1"), streets())
        assertEquals(true, offMainThread { OrdersApi.activateSearchStatus(id) })
        // This order belongs to +70000000000, not to the signed-in phone, so the delete is
        // refused.
        assertFalse(offMainThread { OrdersApi.deletePoints(other) })
    }
}
