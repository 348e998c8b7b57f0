/*
 * Stand-in for the firm server's chat between a client and the driver of an order (see
 * StubServer.kt): chat/messages lists an order's messages oldest first, chat/send adds the signed-in
 * client's text to it (answers true). The driver's side writes with driverWrites(). Messages carry
 * the JSON names of ChatMessageApiModel: type "client" or "driver", label the status number (1 sent).
 */
package stub.server

import com.calrarex.webapi.api_models.ChatMessageApiModel
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement
import java.time.LocalDateTime

class Chat(private val server: StubServer) {
    private val byOrder = HashMap<Int, MutableList<ChatMessageApiModel>>()
    private var nextId = 1

    @Synchronized
    private fun add(orderId: Int, type: String, text: String): Int = nextId++.also { id ->
        byOrder.getOrPut(orderId) { mutableListOf() }
            .add(ChatMessageApiModel(id, text, type, 1, LocalDateTime.now().format(TIME_FORMAT), orderId))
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
            add(request.param("order_id").toInt(), "client", request.param("message"))
            JsonPrimitive(true)
        }
    }
}
