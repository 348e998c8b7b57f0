/*
 * Signs in to the main screen against the test server, then looks up an address by point through
 * the Yandex source. The lookup runs first with the client proxy working and then with the proxy
 * set to fail.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webservices.geocoding.yandex.geocoderv1.entities.YandexExternalAddressResponse
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.main.signInToMainScreen

/** The Yandex address source: the "whatshere" page the client proxy fetches, and the proxy's error. */
@RunWith(AppTestRunner::class)
class YandexAddressSourceTest {
    @get:Rule
    val standIn = StandInServer()

    @Test
    fun thePageGivesTheHouseAtThePointAndTheProxysErrorIsAFailure() {
        signInToMainScreen(standIn.server)
        // The source fetches through the client proxy, so the test waits until a proxy client has
        // connected to the server's socket.
        runMainLooperUntil("the client proxy") { standIn.server.socket.proxyClients.isNotEmpty() }
        val app = AppHolder.component()
        val source = YandexAddressServiceSource(app.host.settings, app.serviceProvider.get())
        val pushkina = LatLng(55.7925, 49.1230)

        val result = offMainThread { source.findByLocation(pushkina) }
        // checkNotNull puts the source's error into the failure message when no address comes
        // back.
        val found = checkNotNull(result.data) { "no address: ${result.error}" }.address as GeoPoint.GeoAddress
        assertEquals(listOf("Казань", "улица Пушкина", "5"), listOf(found.city, found.street, found.house))

        // With failing set, the next fetch gets this text back as the proxy's error, prefixed as
        // the assertion below shows.
        standIn.server.clientProxy.failing = "yandex.ru is out of reach"
        val failure = offMainThread { source.findByLocation(pushkina) }.error
        assertEquals(YandexExternalAddressResponse.InvalidResponseContent("Client proxy: yandex.ru is out of reach"), failure)
    }
}
