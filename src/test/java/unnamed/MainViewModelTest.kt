/*
 * Runs the map screen's view model inside the app's component, against a StubServer started on a
 * free port. The directory and address-parser URLs are pointed at that server before the component
 * is fetched. Firm 101 is then selected and a user signed in. Once the map's own first pick has
 * settled, picking a new point must fill pickedAddress with the street the server returns. The
 * @After resets the language and endpoint globals so later tests do not inherit them.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import stub.server.StubServer
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.settings.internal.SettingsServiceImpl

/**
 * The map screen's view model as the started app's container builds it (MultiViewModelFactory),
 * for a signed-in account: a point picked on the map gets the stand-in's address there.
 */
@RunWith(AppTestRunner::class)
class MainViewModelTest {
    /**
     * Port 0 leaves the choice of port to the system; server.port gives the one taken.
     */
    private val server = StubServer.start(port = 0)

    @After
    fun stopServer() {
        LocaleConfig.primaryLanguage = null
        EndpointProvider.setCustomEndpoint("", -1, "", -1)
        server.stop()
    }

    @Test
    fun aPickedPointGetsItsAddress() {
        // Both URLs are set before AppHolder.component() is first called in this test.
        EndpointProvider.directoryUrl = "http://127.0.0.1:${server.port}/api/client_mobile/v1/ru/"
        EndpointProvider.addressParserUrl = "http://127.0.0.1:${server.port}/"
        LocaleConfig.primaryLanguage = "ru"
        val component = AppHolder.component()
        val host = component.host
        offMainThread { host.firms.selectFirm(101, 1) }
        val phone = "+79991234567"
        signIn(server, host, phone)
        // Waits until the firm's settings list at least one address searcher.
        waitFor { (host.settings as SettingsServiceImpl).availableSearchers.value.isNotEmpty() }

        val viewModel = component.mapProvider.get().create(MainViewModel::class.java)
        // The map settles first (its own first pick at the firm's centre).
        val settled = System.currentTimeMillis() + 1_000
        runMainLooperUntil("the map to settle") { System.currentTimeMillis() > settled && !viewModel.isAddressSearching.value }
        viewModel.handleEvent(MainViewModel.MapEvent.PickNewLocation(LatLng(55.7888, 49.1222), 1))

        // Matching the latitude tells this answer apart from the settled first pick at the firm's
        // centre.
        runMainLooperUntil("the picked address") { viewModel.pickedAddress.value?.latitude == 55.7888 }
        assertEquals("улица Баумана", (viewModel.pickedAddress.value as GeoPoint.GeoAddress).street)
    }
}
