/*
 * Stand-in for the firm server's chat between a client and the driver of an order (see
 * StubServer.kt): chat/messages lists an order's messages oldest first, chat/send adds the signed-in
 * client's text to it (answers true). The driver's side writes with driverWrites(). Messages carry
 * the JSON names of ChatMessageApiModel: type "client" or "driver", label the status number (1 sent).
 * Each new message of an order the stand-in's client placed also goes to that client over the
 * firm's socket (event "message"), as the firm sends a chat's messages to both sides.
 */
package stub.server

import com.calrarex.webapi.api_models.ChatMessageApiModel
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement
import java.time.LocalDateTime
import kotlin.concurrent.thread

class Chat(private val server: StubServer) {
    private val byOrder = HashMap<Int, MutableList<ChatMessageApiModel>>()
    private var nextId = 1

    private fun add(orderId: Int, type: String, text: String, pushAfterMs: Long = 0): Int {
        val message = synchronized(this) {
            ChatMessageApiModel(nextId++, text, type, 1, LocalDateTime.now().format(TIME_FORMAT), orderId)
                .also { byOrder.getOrPut(orderId) { mutableListOf() }.add(it) }
        }
        server.currentOrders.phoneOf(orderId)?.let { phone ->
            thread {
                Thread.sleep(pushAfterMs)
                server.socket.push(phone, "message", server.json.encodeToString(ChatMessageApiModel.serializer(), message))
            }
        }
        return message.id!!
    }

    /** The driver of order orderId writes text to its client; the new message's id. */
    fun driverWrites(orderId: Int, text: String): Int = add(orderId, "driver", text)

    /** The messages of order orderId, oldest first. */
    @Synchronized
    fun messages(orderId: Int): List<ChatMessageApiModel> = byOrder[orderId].orEmpty().toList()

    init {
        server.route("chat/messages", auth = true) { request ->
            server.json.encodeToJsonElement(messages(request.param("order_id").toInt()))
        }
        server.route("chat/send", auth = true) { request ->
            // The client's copy comes back over the socket once the send has been answered.
            add(request.param("order_id").toInt(), "client", request.param("message"), pushAfterMs = 300)
            JsonPrimitive(true)
        }
    }
}
