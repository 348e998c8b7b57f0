/*
 * Checks that the history service fills from the signed-in account's past orders and empties again
 * on sign-out. Orders are placed on the stub server before sign-in. The service is then built
 * through ServiceFactory with the account provider, so the login is what triggers the load the
 * test waits on.
 */
package unnamed

import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import telsanix.client.domain.main_entities.geopoint.GeoPoint

/**
 * The address history as ServiceFactory 1 builds it: at sign-in it lists the places of the
 * account's orders on the stand-in, the newest order first and each place once; at sign-out it is
 * emptied.
 */
@RunWith(AppTestRunner::class)
class AddressHistoryServiceTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server

    /**
     * The keys mirror the server's order address JSON: coord_x takes the longitude and coord_y the
     * latitude, so the arguments are swapped into them.
     */
    private fun place(street: String, house: String, lat: Double, lon: Double) = mapOf(
        "city" to JsonPrimitive("Казань"), "street" to JsonPrimitive(street), "number" to JsonPrimitive(house),
        "coord_x" to JsonPrimitive(lon), "coord_y" to JsonPrimitive(lat)
    )

    @Test
    fun theAccountsOrderPlacesAreListedAtSignInAndClearedAtSignOut() {
        val host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        offMainThread { host.firms.selectFirm(101, 1) }
        val phone = "+79991234567"
        val code = smsCode(server, phone)
        server.currentOrders.place(phone, listOf(place("улица Баумана", "19", 55.7887, 49.1221), place("улица Пушкина", "5", 55.7925, 49.1230)))
        server.currentOrders.place(phone, listOf(place("Кремлёвская улица", "2", 55.7975, 49.1105), place("улица Баумана", "19", 55.7887, 49.1221)))
        // An order placed under another phone must not appear in this account's history.
        server.currentOrders.place("+79990000000", listOf(place("проспект Победы", "141", 55.7560, 49.2200)))

        val history = ServiceFactory(AddressHistoryStoreFactory.InstanceHolder.INSTANCE, Provider<Any> { host.account }, 1).get()
            as AddressHistoryService
        offMainThread { host.account.login(phone, ActivationMethod.Password, code) }
        waitFor { history.addresses.value.isNotEmpty() }
        // Newest order first: the second order's two places come first, then only the first
        // order's place not listed yet, since the place the two orders share is kept once.
        assertEquals(
            listOf("Кремлёвская улица 2", "улица Баумана 19", "улица Пушкина 5"),
            history.observeGeoPoints().value.map { (it as GeoPoint.GeoAddress).run { "$street $house" } }
        )

        // Clearing the session acts as sign-out, and the history must follow it to empty.
        offMainThread { host.account.clearSession() }
        waitFor { history.addresses.value.isEmpty() }
    }
}
