/*
 * Stand-in for the firm server's current orders (see StubServer.kt): the orders of each account
 * (order/get/current) and the route and search changes the app asks for on them (order/set/address,
 * order/add/address, order/delete/addresses, order/set/search, order/set/add_price, the bonuses that
 * pay for it: order/set/bonus), and their
 * cancellation (order/cancel). Orders enter from the app (order/create: its points, car class and
 * price, kept with the rest of its text: sentOf) or with place(), the firm's dispatch side; the
 * firm's operator can refuse the app's orders (refuseOrders). As the firm's side moves an order on
 * (moveOn: car found, arrived, in the car, done: an order from the app then enters the account's
 * History) or changes its price (changePrice), the order goes
 * to its account over the firm socket (FirmSocket, event `order`, the JSON of OrderApiModel).
 */
package stub.server

import com.calrarex.webapi.api_models.OrderAddressApiModel
import com.calrarex.webapi.api_models.OrderApiModel
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.time.LocalDateTime

/** Where the firm's side moves an order on to, with the status the app reads. */
enum class OrderStage(val status: String) {
    /** A driver (DRIVER) takes the order and is on the way. */
    CAR_FOUND("on_the_way"),
    ARRIVED("on_the_spot"),
    IN_THE_CAR("running"),
    /** The ride is over: the order leaves the account's list. */
    DONE("end"),
}

class CurrentOrders(private val server: StubServer) {
    private class Held(val phone: String, val fields: MutableMap<String, JsonElement>) {
        var addresses = mutableListOf<JsonObject>()

        // The firm of the account that placed it from the app (null for place()).
        var firmId: Int? = null
    }

    private val orders = LinkedHashMap<Int, Held>()
    private var nextId = 1000
    private val cancelReasons = HashMap<Int, String>()

    /** How many times the app has read the accounts' orders (order/get/current). */
    @Volatile
    var loads = 0
        private set

    /** The firm's answer to every new order from the app while set: refused with this message. */
    @Volatile
    var refusal: String? = null

    /** The operator refuses the app's new orders with [message] (null takes them again). */
    fun refuseOrders(message: String?) {
        refusal = message
    }

    /** The account's orders as the app reads them (order/get/current), the oldest first. */
    @Synchronized
    fun ordersOf(phone: String): List<JsonObject> = orders.values.filter { it.phone == phone }.map { order(it) }

    /** The phone of the account that placed order [id] (null for an order it never placed). */
    @Synchronized
    fun phoneOf(id: Int): String? = orders[id]?.phone

    /**
     * An order of the account with [addresses] (address JSON keys), searching a car, with the
     * operator's [fields] (OrderApiModel keys: price, options, add_price, date_create, ...); its id.
     */
    @Synchronized
    fun place(phone: String, addresses: List<Map<String, JsonElement>>, fields: Map<String, JsonElement> = emptyMap()): Int {
        val id = nextId++
        orders[id] = Held(phone, mutableMapOf<String, JsonElement>("order_id" to JsonPrimitive(id), "status" to JsonPrimitive("search_car"),
            "bort_id" to JsonPrimitive(-1)).apply { putAll(fields) }).also { held -> held.addresses = addresses.map(::address).toMutableList() }
        return id
    }

    /** The addresses of the account's orders, the newest order first. */
    @Synchronized
    fun addressesOf(phone: String): List<JsonObject> =
        orders.values.filter { it.phone == phone }.reversed().flatMap { it.addresses }

    /**
     * The firm's side moves order [id] on to [stage] and pushes it to its account over the socket;
     * a found car brings the driver (DRIVER) near the first point.
     */
    fun moveOn(id: Int, stage: OrderStage) {
        val (phone, pushed) = synchronized(this) {
            val held = orders.getValue(id)
            held.fields["status"] = JsonPrimitive(stage.status)
            val now = LocalDateTime.now()
            when (stage) {
                OrderStage.CAR_FOUND -> {
                    val first = held.addresses.firstOrNull()
                    val near = "${(first?.get("coord_y") as? JsonPrimitive)?.content?.toDoubleOrNull()?.plus(0.003) ?: 0.0}," +
                        "${(first?.get("coord_x") as? JsonPrimitive)?.content?.toDoubleOrNull() ?: 0.0}"
                    held.fields.putAll(DRIVER + mapOf("driver_point" to JsonPrimitive(near),
                        "approximate_time" to JsonPrimitive(now.plusMinutes(5).format(TIME_FORMAT))))
                }
                OrderStage.ARRIVED -> held.fields["on_the_spot_time"] = JsonPrimitive(now.format(TIME_FORMAT))
                OrderStage.IN_THE_CAR -> Unit
                // An order the app placed becomes a ride of the account's history, which it may rate.
                OrderStage.DONE -> orders.remove(id).also { held.firmId?.let { firmId -> server.history.finish(firmId, held.phone, order(held)) } }
            }
            held.phone to order(held)
        }
        server.socket.push(phone, "order", pushed.toString())
    }

    /** The firm changes the price of order [id] to [price] and pushes the order to its account. */
    fun changePrice(id: Int, price: Double) {
        val (phone, pushed) = synchronized(this) {
            val held = orders.getValue(id)
            held.fields["price"] = JsonPrimitive(price.toString())
            held.phone to order(held)
        }
        server.socket.push(phone, "order", pushed.toString())
    }

    /** The reason order [id] was cancelled with; null while it stands. */
    @Synchronized
    fun cancelReason(id: Int): String? = cancelReasons[id]

    /** The order texts the app sent for the account's orders (its comment, options, date_pre, phone2, ...). */
    fun sentOf(phone: String): List<JsonObject> = synchronized(this) {
        orders.filterValues { it.phone == phone }.keys.mapNotNull { sent[it] }
    }

    private val sent = HashMap<Int, JsonObject>()

    init {
        server.route("order/get/current", auth = true) { request ->
            synchronized(this) {
                loads++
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
        // The app's order text (its "json"): its points become the new order's addresses, its car
        // class the tariff (by name), its price, added price and payment method the order's. Without points no
        // order is made and the reply carries no id.
        server.route("order/create", auth = true) { request ->
            refusal?.let { refuse(it) }
            val json = server.json.parseToJsonElement(request.param("json")) as JsonObject
            val points = json["points"] as? JsonArray
            // Placed and priced at once: the account's list never shows the order without its price.
            synchronized(this) {
                val placed = points?.takeIf { it.isNotEmpty() } ?: return@synchronized null
                val carClass = (json["car_class"] as? JsonPrimitive)?.content?.toIntOrNull()
                val fields = mutableMapOf<String, JsonElement>(
                    "tariff" to JsonPrimitive(server.catalog.carClasses.find { it.id == carClass }?.name),
                    "price" to JsonPrimitive((json["price"] as? JsonPrimitive)?.content),
                    "add_price" to JsonPrimitive((json["add_price"] as? JsonPrimitive)?.content),
                    "fix_price" to JsonPrimitive(placed.size >= 2),
                    "payment_method" to JsonPrimitive((json["selected_payment_method_type"] as? JsonPrimitive)?.content),
                    "bonus" to JsonPrimitive((json["bonus"] as? JsonPrimitive)?.content),
                    "options" to JsonArray((json["options"] as? JsonArray).orEmpty().map { JsonPrimitive((it as JsonPrimitive).content) }),
                )
                // A pre-order's time is the order's date as the firm gives it back.
                preOrderDate((json["date_pre"] as? JsonPrimitive)?.content)?.let { fields["date_create"] = JsonPrimitive(it) }
                val id = place(request.account().phone, placed.map { point -> point as JsonObject }, fields)
                sent[id] = json
                orders.getValue(id).firmId = request.account().firmId
                id
            }.let { id -> JsonObject(if (id == null) emptyMap() else mapOf("id" to JsonPrimitive(id))) }
        }
        // The client adds to the price of a standing order (add_price, the whole addition).
        server.route("order/set/add_price", auth = true) { request ->
            edit(request) { held ->
                held.fields["add_price"] = JsonPrimitive(request.param("add_price"))
                true
            }
        }
        // The client pays with bonuses for a standing order (bonus, the whole amount).
        server.route("order/set/bonus", auth = true) { request ->
            edit(request) { held ->
                held.fields["bonus"] = JsonPrimitive(request.param("bonus"))
                true
            }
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

    companion object {
        /** The driver and car a found car brings (bort_id 7). */
        val DRIVER: Map<String, JsonElement> = mapOf(
            "bort_id" to JsonPrimitive(7),
            "driver_name" to JsonPrimitive("Иван Петров"),
            "driver_phone" to JsonPrimitive("+79990001122"),
            "car_model" to JsonPrimitive("Kia Rio"),
            "car_color" to JsonPrimitive("белый"),
            "car_plate" to JsonPrimitive("А123ВС 116"),
        )
    }

    /** The app's date_pre ("2026-12-20 14:30:00") as the firm writes an order's date ("20.12.26 14:30"); null when none. */
    private fun preOrderDate(text: String?): String? = text?.takeIf { it.isNotEmpty() }?.let {
        LocalDateTime.parse(it, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            .format(java.time.format.DateTimeFormatter.ofPattern("d.M.yy HH:mm"))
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
