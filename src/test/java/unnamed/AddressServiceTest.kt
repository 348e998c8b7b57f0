/*
 * Tests nearby search and reverse geocoding against the stub server. Before each test,
 * EndpointProvider and LocaleConfig are pointed at the server, and after it they are undone. Each
 * test builds a host, selects the firm, and builds the socket manager and then the address service
 * from the factories. It waits for the settings to list searchers before searching. The socket's
 * scope is cancelled at the end, so its coroutines do not run on into the next test.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stub.server.StubServer
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.settings.internal.SettingsServiceImpl

/**
 * The address service as RepositoryFactory 2 builds it, against the stand-in firm server and
 * parser: at a house the firm's nearest places come with the parser's address, moved to the point
 * asked; where nothing is near, no address is found but the parser still tells the city.
 */
@RunWith(AppTestRunner::class)
class AddressServiceTest {
    private val server = StubServer.start(port = 0)
    private val info = AppModuleInfo("telsanix.taxi.isq", 58)
    /**
     * Kept so that the After step can cancel the scope of the socket the test built.
     */
    private lateinit var socket: SocketManagerImpl

    @Before
    fun pointAtServer() {
        // Both URLs lead to the same local server, on the port it was given when started with port
        // 0.
        EndpointProvider.directoryUrl = "http://127.0.0.1:${server.port}/api/client_mobile/v1/ru/"
        EndpointProvider.addressParserUrl = "http://127.0.0.1:${server.port}/"
        LocaleConfig.session = info
        LocaleConfig.primaryLanguage = "ru"
    }

    @After
    fun stopServer() {
        socket.scope.cancel()
        LocaleConfig.session = null
        LocaleConfig.primaryLanguage = null
        EndpointProvider.setCustomEndpoint("", -1, "", -1)
        server.stop()
    }

    private fun addressService(): AddressService {
        val host = AppHost(RuntimeEnvironment.getApplication(), info)
        offMainThread { host.firms.selectFirm(101, 1) }
        socket = CoreServiceFactory(Provider<Any> { host.firms }, Provider<Any> { host.account }, Provider<Any> { info }, 1).get() as SocketManagerImpl
        val service = RepositoryFactory(Provider<Any> { host.settings }, Provider<Any> { socket }, 2).get() as AddressService
        // The searchers arrive in the settings asynchronously; waiting for them means the search
        // below runs with them.
        waitFor { (host.settings as SettingsServiceImpl).availableSearchers.value.isNotEmpty() }
        return service
    }

    @Test
    fun aHouseIsFoundWithTheFirmsNearestPlaces() {
        val service = addressService()
        val point = LatLng(55.7888, 49.1222)
        val result = offMainThread { service.searchNearby(point, AddressService.Configuration.forAddressIndex(0)) }.data!!

        // The address carries the exact point asked rather than the place's own coordinates, and
        // it comes marked approved.
        assertEquals(GeoPoint.GeoAddress(-1, 55.7888, 49.1222, "Казань", "улица Баумана", "19", "", true), result.address)
        assertEquals(listOf("улица Баумана 19"), result.nearestResults.map { (it as GeoPoint.GeoAddress).run { "$street $house" } })
    }

    @Test
    fun nothingNearGivesNoAddressButTheCity() {
        val service = addressService()
        val point = LatLng(55.8200, 49.0600)

        // This point is far from every place the firm knows, so no address is found, yet reverse
        // geocoding still returns the city.
        assertNull(offMainThread { service.searchNearby(point, AddressService.Configuration.forAddressIndex(0)) }.data!!.address)
        assertEquals("Казань", offMainThread { service.reverseGeocode(point) }.data)
    }
}
