package unnamed

import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stub.server.StubServer

/**
 * The firm socket once a user signs in: where the firm's ws_port serves no socket it stays
 * unconnected without failing, and what its streams carry still reaches the badges and alerts.
 */
@RunWith(AppTestRunner::class)
class SocketManagerTest {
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
    fun anUnreachableSocketLeavesTheAppRunning() {
        val info = AppModuleInfo("telsanix.taxi.isq", 58)
        val host = AppHost(RuntimeEnvironment.getApplication(), info)
        offMainThread { host.firms.selectFirm(101, 1) }
        val socket = CoreServiceFactory(Provider<Any> { host.firms }, Provider<Any> { host.account }, Provider<Any> { info }, 1).get() as SocketManagerImpl
        val phone = "+79991234567"
        signIn(server, host, phone)
        offMainThread { Thread.sleep(1500) }
        assertFalse(socket.isConnected.value)

        val alert = next(socket.alerts)
        SocketEventListener(socket).invoke("news_count", "3")
        SocketEventListener(socket).invoke("jsr", "showAlert('Водитель ждёт')")
        assertEquals(TextPayload("Водитель ждёт"), offMainThread { alert.await() })
        assertEquals(3, socket.notificationsCount.value)
        socket.disconnect()
        // Its re-address job would otherwise reconnect after the server is gone.
        socket.scope.cancel()
    }
}
