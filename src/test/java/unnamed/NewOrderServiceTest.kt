/*
 * Walks a new order through the service the app component provides, against the local server. With
 * no addresses, createOrder returns NoAddresses. After two points are set and car classes and
 * options have loaded, it returns OptionsRequired, because an option is critical and the alert
 * flag is still on. Clearing the flag lets the order through, and the server then holds both
 * streets in order. The socket is disconnected and its scope cancelled at the end, so no
 * connection outlives the test.
 */
package unnamed

import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.street

/**
 * The new order as AddressServiceFactory builds it: refused without addresses, refused once while
 * the firm offers a critical option and its alert was not shown, then created on the stand-in with
 * its two points.
 */
@RunWith(AppTestRunner::class)
class NewOrderServiceTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server

    @Test
    fun anOrderIsCreatedWithItsPoints() {
        val component = AppHolder.component()
        val host = component.host
        offMainThread { host.firms.selectFirm(101, 1) }
        val phone = "+79991234567"
        signIn(server, host, phone)

        // The services as the app's AppComponent holds them.
        val socket = component.serviceProvider
        val carClasses = component.clientProvider
        val options = component.settingsStoreProvider
        val service = component.paramsProvider.get()

        // assertSame compares identity, which fits an error held as a single object.
        assertSame(NewOrderService.Error.NoAddresses, offMainThread { service.createOrder() }.error)

        offMainThread {
            // The indices 0 and 1 set the order in which the server's street list is checked
            // below.
            service.setAddress(GeoPoint.GeoAddress(-1, 55.76, 37.61, "Москва", "Тверская", "1", "", true), 0)
            service.setAddress(GeoPoint.GeoAddress(-1, 55.75, 37.62, "Москва", "Арбат", "10", "", true), 1)
        }
        // The firm's pet option is critical: the first order asks for the options alert.
        waitFor {
            (carClasses.get() as CarClassesService).carClasses.value.isNotEmpty() &&
                (options.get() as OptionsService).options.value.isNotEmpty()
        }
        // Only now, with car classes and options loaded, does createOrder run into the critical
        // option.
        assertSame(NewOrderService.Error.OptionsRequired, offMainThread { service.createOrder() }.error)
        offMainThread { service.showOptionsAlertFlag(false) }

        assertEquals(true, offMainThread { service.createOrder() }.data)
        // The street comes out as JSON text, so trimming the quotes turns "\"Тверская\"" into
        // Тверская before comparing.
        assertEquals(listOf("Тверская", "Арбат"), server.currentOrders.addressesOf(phone).map { it["street"].toString().trim('"') })
        // The local order follows the server's copy asynchronously, hence the wait for both
        // points.
        waitFor { service.getCurrentOrder().value.addresses.size >= 2 }

        (socket.get() as SocketManagerImpl).let { it.disconnect(); it.scope.cancel() }
    }
}
