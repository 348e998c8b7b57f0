/*
 * Stand-in for the firm server's current orders (see StubServer.kt): the orders of each account
 * (order/get/current) and the route and search changes the app asks for on them (order/set/address,
 * order/add/address, order/delete/addresses, order/set/search), and their cancellation (order/cancel).
 * Orders enter from the app (order/create) or with place(), the firm's dispatch side.
 */
package stub.server

import com.calrarex.webapi.api_models.OrderAddressApiModel
import com.calrarex.webapi.api_models.OrderApiModel
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class CurrentOrders(private val server: StubServer) {
    private class Held(val phone: String, val fields: MutableMap<String, JsonElement>) {
        var addresses = mutableListOf<JsonObject>()
    }

    private val orders = LinkedHashMap<Int, Held>()
    private var nextId = 1000
    private val cancelReasons = HashMap<Int, String>()

    /** An order of the account with [addresses] (address JSON keys), searching a car; its id. */
    @Synchronized
    fun place(phone: String, addresses: List<Map<String, JsonElement>>): Int {
        val id = nextId++
        orders[id] = Held(phone, mutableMapOf("order_id" to JsonPrimitive(id), "status" to JsonPrimitive("search_car"),
            "bort_id" to JsonPrimitive(-1))).also { held -> held.addresses = addresses.map(::address).toMutableList() }
        return id
    }

    /** The addresses of the account's orders, the newest order first. */
    @Synchronized
    fun addressesOf(phone: String): List<JsonObject> =
        orders.values.filter { it.phone == phone }.reversed().flatMap { it.addresses }

    /** The reason order [id] was cancelled with; null while it stands. */
    @Synchronized
    fun cancelReason(id: Int): String? = cancelReasons[id]

    init {
        server.route("order/get/current", auth = true) { request ->
            synchronized(this) {
                JsonArray(orders.values.filter { it.phone == request.account().phone }.map { order(it) })
            }
        }
        server.route("order/set/address", auth = true) { request ->
            edit(request) { held ->
                val index = request.param("index").toInt()
                (index in held.addresses.indices).also { if (it) held.addresses[index] = addressIn(request) }
            }
        }
        server.route("order/add/address", auth = true) { request ->
            edit(request) { held -> held.addresses.add(addressIn(request)) }
        }
        server.route("order/delete/addresses", auth = true) { request ->
            edit(request) { held -> (held.addresses.size > 1).also { held.addresses = held.addresses.take(1).toMutableList() } }
        }
        // The app's order text (its "json"): its points become the new order's addresses. Without
        // points no order is made and the reply carries no id.
        server.route("order/create", auth = true) { request ->
            val points = (server.json.parseToJsonElement(request.param("json")) as JsonObject)["points"] as? JsonArray
            val id = points?.takeIf { it.isNotEmpty() }?.let { place(request.account().phone, it.map { point -> point as JsonObject }) }
            JsonObject(if (id == null) emptyMap() else mapOf("id" to JsonPrimitive(id)))
        }
        // The order leaves the account's list; the firm keeps why.
        server.route("order/cancel", auth = true) { request ->
            edit(request) { held ->
                orders.values.remove(held)
                cancelReasons[request.param("order_id").toInt()] = request.optional("reason").orEmpty()
                true
            }
        }
        // The order goes back to the search with its driver released.
        server.route("order/set/search", auth = true) { request ->
            edit(request) { held ->
                held.fields["status"] = JsonPrimitive("search_car")
                held.fields["bort_id"] = JsonPrimitive(-1)
                true
            }
        }
    }

    /** Runs [change] on the caller's order named by order_id; an unknown order answers false. */
    private fun edit(request: StubRequest, change: (Held) -> Boolean): JsonElement = synchronized(this) {
        val held = orders[request.param("order_id").toInt()]?.takeIf { it.phone == request.account().phone }
        JsonPrimitive(held != null && change(held))
    }

    private fun order(held: Held): JsonObject =
        everyKey(OrderApiModel.serializer().descriptor, held.fields + ("addresses" to JsonArray(held.addresses)))

    /** The address a request's parameters give. */
    private fun addressIn(request: StubRequest) = address(request.params.mapValues { (_, v) -> JsonPrimitive(v) })

    // Values arrive as text in a request; the address keeps the model's numbers as numbers.
    private fun address(values: Map<String, JsonElement>): JsonObject {
        val d = OrderAddressApiModel.serializer().descriptor
        return everyKey(d, values.mapValues { (key, v) ->
            val text = (v as? JsonPrimitive)?.takeIf { it.isString }?.content
            when (d.getElementIndex(key).takeIf { it >= 0 }?.let { d.getElementDescriptor(it).kind }) {
                PrimitiveKind.INT -> text?.toIntOrNull()?.let(::JsonPrimitive) ?: v
                PrimitiveKind.DOUBLE -> text?.toDoubleOrNull()?.let(::JsonPrimitive) ?: v
                else -> v
            }
        })
    }
}
