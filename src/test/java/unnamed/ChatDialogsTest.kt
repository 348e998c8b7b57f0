package unnamed

import kotlinx.coroutines.cancel
import kotlinx.datetime.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * The chat of an order as the factories join it: ServiceFactory 0 reads the order's messages from
 * the server and sends the client's, ConnectionServiceFactory's manager loads the dialog and takes
 * the driver's next message from the socket's message stream.
 */
@RunWith(AppTestRunner::class)
class ChatDialogsTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server

    @Test
    fun driversMessagesReachTheDialogAndTheClientsReachTheServer() {
        val info = AppModuleInfo("telsanix.taxi.isq", 58)
        val host = AppHost(RuntimeEnvironment.getApplication(), info)
        offMainThread { host.firms.selectFirm(101, 1) }
        val phone = "+79991234567"
        signIn(server, host, phone)
        val socket = CoreServiceFactory(Provider<Any> { host.firms }, Provider<Any> { host.account }, Provider<Any> { info }, 1).get() as SocketManagerImpl
        // Only the orders flow of the current orders is read by the manager.
        val orders = noCurrentOrders()
        val repositoryProvider = ScopedProvider.of(ServiceFactory(Provider<Any> { socket }, Provider<Any> { host.account }, 0))
        val manager = ConnectionServiceFactory(Provider<Any> { host.account }, Provider<Any> { orders }, repositoryProvider,
            ConnectionStoreFactory.InstanceHolder.INSTANCE).get() as TelsaNixClientChatDialogsManager

        server.chat.driverWrites(1000, "Я на месте")
        offMainThread { manager.loadDialog("1000", false, false) }
        val dialog = manager.dialogs.value.single()
        assertEquals(listOf("Я на месте"), dialog.messages.map { it.text })
        assertEquals(MessageSender.Driver, dialog.messages.single().sender)
        assertEquals(1, dialog.unreadCount)

        val sent = offMainThread {
            (repositoryProvider.get() as DialogMessageRepository).createMessage("1000", ChatMessage(-1, "Выхожу", manager.currentParticipant()!!,
                ChatMessage.Status.Waiting, LocalDateTime(2026, 1, 1, 12, 0)))
        }
        assertEquals(ChatMessage.Status.Sent, sent.status)
        assertEquals(listOf("driver" to "Я на месте", "client" to "Выхожу"), server.chat.messages(1000).map { it.type to it.text })

        SocketEventListener(socket).invoke("message", """{"id":77,"text":"Жду","type":"driver","label":1,"time":"2026-01-01 12:01:00","order_id":1000}""")
        waitFor { manager.dialogs.value.single().messages.size >= 2 }
        assertEquals(listOf("Я на месте", "Жду"), manager.dialogs.value.single().messages.map { it.text })

        // A chat session follows the socket's messages while it is open, and no longer once closed.
        val messages = (manager.repository as ChatSocketWrapper).messageChannel.subscriptionCount
        val followers = messages.value
        val session = offMainThread { manager.openChatSession("1000") }
        waitFor { messages.value == followers + 1 }
        offMainThread { manager.closeChatSession(session) }
        waitFor { messages.value == followers }
        socket.disconnect()
        socket.scope.cancel()
    }
}
