/*
 * Stand-in for the firm server's ride history (see StubServer.kt): each account's finished rides,
 * a page at a time, newest first (history/get/orders: page from 1, count), a ride's deletion
 * (history/delete_order), its driver blocked or made a favourite through the ride
 * (history/block_driver, history/unblock_driver, history/favorite_driver,
 * history/unfavorite_driver: order_id, comment), its rating (history/rating: order_id, stars,
 * comment, which the app's rating sheet fills with the comment and the picked reasons; the reply
 * "saved", or "edited" for a ride rated before; each rating kept: ratingsOf), the reasons the firm
 * offers for each number of stars (order/get/rating_reason: ratingReasons) and its receipt page
 * (Pages, /pages/receipt). The sources name no path for the list or the deletion; these are the
 * stand-in's own. Rides enter with add(), the firm's side of a finished ride, or with finish(), an
 * order the firm completed (CurrentOrders.moveOn to DONE).
 */
package stub.server

import com.calrarex.webapi.api_models.OrderAddressApiModel
import com.calrarex.webapi.api_models.OrderApiModel
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

class History(private val server: StubServer) {
    /** A stop of a ride. */
    data class Stop(val city: String, val street: String, val house: String, val latitude: Double, val longitude: Double)

    private class Ride(val firmId: Int, val phone: String, val id: Int, val fields: MutableMap<String, JsonElement>)

    // Oldest first.
    private val rides = ArrayList<Ride>()

    // By ride: each rating the client sent, stars and comment.
    private val ratings = HashMap<Int, MutableList<Pair<Int, String>>>()

    /** The reasons the firm offers in a ride's rating, by number of stars. */
    val ratingReasons: MutableMap<Int, List<String>> = java.util.concurrent.ConcurrentHashMap(mapOf(
        1 to listOf("Грубый водитель", "Опасная езда", "Грязный салон"),
        2 to listOf("Опоздание", "Грязный салон"),
        3 to listOf("Долгая подача", "Грязный салон"),
        4 to listOf("Долгая подача", "Неудобный маршрут"),
        5 to listOf("Вежливый водитель", "Чистый салон"),
    ))

    /** The ratings the client sent for ride [id] (stars and comment), the first first. */
    @Synchronized
    fun ratingsOf(id: Int): List<Pair<Int, String>> = ratings[id].orEmpty().toList()

    /** Order [order] (its JSON) that the firm completed for the account becomes one of its rides. */
    @Synchronized
    fun finish(firmId: Int, phone: String, order: JsonObject) {
        val id = (order["order_id"] as JsonPrimitive).content.toInt()
        rides += Ride(firmId, phone, id, order.toMutableMap().apply { put("status", JsonPrimitive("completed")) })
    }
    private var nextId = 5000

    /** A finished ride of the account with [stops] at [price], driven by driver [driverId] on [date] ("d.M.yy HH:mm"); its id. */
    @Synchronized
    fun add(firmId: Int, phone: String, stops: List<Stop>, price: Int, date: String = "5.3.24 14:07", driverId: Int = 77): Int {
        val id = nextId++
        val addresses = stops.map { stop ->
            everyKey(OrderAddressApiModel.serializer().descriptor, mapOf(
                "city" to JsonPrimitive(stop.city), "street" to JsonPrimitive(stop.street), "number" to JsonPrimitive(stop.house),
                "coord_x" to JsonPrimitive(stop.longitude), "coord_y" to JsonPrimitive(stop.latitude), "completed" to JsonPrimitive(true)))
        }
        rides += Ride(firmId, phone, id, mutableMapOf(
            "order_id" to JsonPrimitive(id), "status" to JsonPrimitive("completed"), "date_create" to JsonPrimitive(date),
            "price" to JsonPrimitive(price.toString()), "bort_id" to JsonPrimitive(driverId), "driver_name" to JsonPrimitive("Водитель $driverId"),
            "driver_phone" to JsonPrimitive("+7999000${driverId.toString().padStart(4, '0')}"), "car_model" to JsonPrimitive("Lada Vesta"),
            "car_color" to JsonPrimitive("белый"), "car_plate" to JsonPrimitive("А${driverId}АА116"),
            "bort_lock" to JsonPrimitive(false), "bort_favorite" to JsonPrimitive(false),
            "payment_check_reference" to JsonPrimitive(server.pages.receiptUrl(firmId, id)),
            "addresses" to JsonArray(addresses)))
        return id
    }

    /** The ids of the account's rides, newest first. */
    @Synchronized
    fun idsOf(firmId: Int, phone: String): List<Int> = rides.filter { it.firmId == firmId && it.phone == phone }.map { it.id }.reversed()

    /** Whether the driver of ride [id] is blocked ("bort_lock") or a favourite ("bort_favorite") for its client. */
    @Synchronized
    fun flag(id: Int, name: String): Boolean = (rides.first { it.id == id }.fields[name] as JsonPrimitive).content == "true"

    /** The receipt of ride [id] of the firm as a title and its text; null for a ride it does not have. */
    @Synchronized
    fun receipt(firmId: Int, id: Int?): Pair<String, String>? = rides.firstOrNull { it.firmId == firmId && it.id == id }?.let { ride ->
        "Чек № ${ride.id}" to "Поездка ${ride.fields["date_create"]?.let { (it as JsonPrimitive).content }}: ${(ride.fields["price"] as JsonPrimitive).content} ₽."
    }

    init {
        server.route("history/get/orders", auth = true) { request ->
            val page = request.param("page").toInt()
            val count = request.param("count").toInt()
            synchronized(this) {
                val account = request.account()
                JsonArray(rides.filter { it.firmId == account.firmId && it.phone == account.phone }.reversed()
                    .drop((page - 1) * count).take(count)
                    .map { everyKey(OrderApiModel.serializer().descriptor, it.fields) })
            }
        }
        server.route("history/delete_order", auth = true) { request ->
            edit(request) { ride -> rides.remove(ride) }
        }
        // The client's stars for a ride (and a comment); the reply says whether it was new.
        server.route("history/rating", auth = true) { request ->
            var again = false
            val rated = edit(request) {
                val comment = request.optional("comment").orEmpty()
                again = ratings.containsKey(it.id)
                ratings.getOrPut(it.id) { mutableListOf() } += request.param("stars").toInt() to comment
                it.fields["order_star"] = JsonPrimitive(request.param("stars")); it.fields["feedback"] = JsonPrimitive(comment); true
            }
            JsonPrimitive(if ((rated as JsonPrimitive).content == "true") (if (again) "edited" else "saved") else refuse("Unknown ride"))
        }
        server.route("order/get/rating_reason", auth = true) {
            JsonObject(ratingReasons.toSortedMap().entries.associate { (stars, reasons) -> stars.toString() to JsonArray(reasons.map(::JsonPrimitive)) })
        }
        server.route("history/block_driver", auth = true) { request -> edit(request) { it.fields["bort_lock"] = JsonPrimitive(true); true } }
        server.route("history/unblock_driver", auth = true) { request -> edit(request) { it.fields["bort_lock"] = JsonPrimitive(false); true } }
        server.route("history/favorite_driver", auth = true) { request -> edit(request) { it.fields["bort_favorite"] = JsonPrimitive(true); true } }
        server.route("history/unfavorite_driver", auth = true) { request -> edit(request) { it.fields["bort_favorite"] = JsonPrimitive(false); true } }
    }

    /** Runs [change] on the caller's ride named by order_id; an unknown ride answers false. */
    private fun edit(request: StubRequest, change: (Ride) -> Boolean): JsonElement = synchronized(this) {
        val account = request.account()
        val ride = rides.firstOrNull { it.id == request.param("order_id").toInt() && it.firmId == account.firmId && it.phone == account.phone }
        JsonPrimitive(ride != null && change(ride))
    }
}
