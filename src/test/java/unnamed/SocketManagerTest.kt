/*
 * Builds the socket manager while the server's socket is down and signs in. It then feeds events
 * straight to a SocketEventListener to check the alert and the notification counter.
 */
package unnamed

import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * The firm socket once a user signs in: where the firm's ws_port serves no socket it stays
 * unconnected without failing, and what its streams carry still reaches the badges and alerts.
 */
@RunWith(AppTestRunner::class)
class SocketManagerTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server

    @Test
    fun anUnreachableSocketLeavesTheAppRunning() {
        // The socket is stopped before the manager exists, so none of the manager's connection
        // attempts can succeed.
        server.socket.stop()
        val info = AppModuleInfo("telsanix.taxi.isq", 58)
        val host = AppHost(RuntimeEnvironment.getApplication(), info)
        offMainThread { host.firms.selectFirm(101, 1) }
        val socket = CoreServiceFactory(Provider<Any> { host.firms }, Provider<Any> { host.account }, Provider<Any> { info }, 1).get() as SocketManagerImpl
        val phone = "+79991234567"
        signIn(server, host, phone)
        // Gives the connection attempts time to fail before isConnected is checked.
        offMainThread { Thread.sleep(1500) }
        assertFalse(socket.isConnected.value)

        // Taken before the events are fed, so the alert sent below is the one that gets awaited.
        val alert = next(socket.alerts)
        SocketEventListener(socket).invoke("news_count", "3")
        // The text inside showAlert's quotes is what reaches the alert.
        SocketEventListener(socket).invoke("jsr", "showAlert('Водитель ждёт')")
        assertEquals(TextPayload("Водитель ждёт"), offMainThread { alert.await() })
        assertEquals(3, socket.notificationsCount.value)
        socket.disconnect()
        // Its re-address job would otherwise reconnect after the server is gone.
        socket.scope.cancel()
    }
}
