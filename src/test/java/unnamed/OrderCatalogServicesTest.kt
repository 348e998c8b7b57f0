package unnamed

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

/**
 * The options and entrances services as the component's factories build them, over the host's
 * account: nothing is loaded until a user signs in, then both lists come from the firm server.
 */
@RunWith(AppTestRunner::class)
class OrderCatalogServicesTest {
    private val server = StubServer.start(port = 0)

    @Before
    fun pointAtServer() {
        EndpointProvider.directoryUrl = "http://127.0.0.1:${server.port}/api/client_mobile/v1/ru/"
        LocaleConfig.primaryLanguage = "ru"
    }

    @After
    fun stopServer() {
        LocaleConfig.session = null
        LocaleConfig.primaryLanguage = null
        LocaleConfig.regionCode = null
        EndpointProvider.setCustomEndpoint("", -1, "", -1)
        server.stop()
    }

    @Test
    fun optionsAndEntrancesLoadOnceSignedIn() {
        val host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        offMainThread { host.firms.selectFirm(101, 1) }
        val account = Provider<Any> { host.account }
        val options = OptionsFactory(OptionsStoreFactory.InstanceHolder.INSTANCE, account, 1).get() as OptionsService
        val entrances = ScrollHostFactory(Provider<Any> { host.settings }, account).get() as EntrancesService
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), options.options.value)
        assertEquals(emptyList<String>(), entrances.entrancesState.value)

        val phone = "+79991234567"
        signIn(server, host, phone)
        waitFor { options.options.value.isNotEmpty() && entrances.entrancesState.value.isNotEmpty() }

        assertEquals(listOf(1, 2, 3), options.options.value.map { it.id })
        // The entrance without a name is left out.
        assertEquals(listOf("Подъезд 1", "Подъезд 2"), entrances.entrancesState.value)
    }
}
