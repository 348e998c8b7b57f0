/*
 * Stand-in for the firm server's pricing and dispatch map (see StubServer.kt): the price of an
 * order before it is placed (order/calc_price, the order in the "json" query parameter) by the
 * firm's tariff of each car class, and the drivers on the line near a point
 * (order/get/drivers_for_show).
 */
package stub.server

import com.calrarex.webapi.price_calculation.CalcPriceApiModel
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sqrt

class Pricing(private val server: StubServer) {

    /** A car class's tariff: the pickup, each further stop and each order option. */
    class Tariff(val pickup: Double, val perStop: Double, val perOption: Double)

    val tariffs = mutableMapOf(1 to Tariff(150.0, 60.0, 20.0), 2 to Tariff(250.0, 90.0, 30.0))

    /** A driver on the line: where he is, which car class he drives, whether he has a passenger. */
    class Driver(val id: Int, val latitude: Double, val longitude: Double, val carClass: Int, val busy: Boolean, val deg: Int)

    val drivers = mutableListOf<Driver>()

    init {
        server.route("order/calc_price") { request -> price(server.json.parseToJsonElement(request.param("json")).jsonObject) }
        server.route("order/get/drivers_for_show") { request ->
            val latitude = request.param("x").toDouble()
            val longitude = request.param("y").toDouble()
            val carClass = request.param("car_class").toInt()
            JsonArray(drivers.filter { it.carClass == carClass }.mapNotNull { driver ->
                val km = distanceKm(latitude, longitude, driver.latitude, driver.longitude)
                if (km > SEARCH_RADIUS_KM) null else buildJsonObject {
                    put("id", driver.id)
                    put("x", driver.latitude.toString())
                    put("y", driver.longitude.toString())
                    put("busy", driver.busy)
                    put("deg", driver.deg)
                    // At 30 km/h, rounded up, and a minute to set off.
                    put("duration", ceil(km / 0.5).toInt() + 1)
                }
            })
        }
    }

    /**
     * Every car class with a tariff: pickup, further stops and options, plus the added price; the
     * bonus comes off as the sale price. A price with a destination is fixed. The route is the
     * straight line through the stops (coord_y latitude, coord_x longitude), its length in km.
     */
    private fun price(order: JsonObject): JsonElement {
        val points = order["points"]?.jsonArray.orEmpty().map {
            it.jsonObject["coord_y"]!!.jsonPrimitive.double to it.jsonObject["coord_x"]!!.jsonPrimitive.double
        }
        val stops = points.size
        val length = points.zipWithNext { (lat1, lon1), (lat2, lon2) -> distanceKm(lat1, lon1, lat2, lon2) }.sum()
        val options = order["options"]?.jsonArray?.size ?: 0
        val addPrice = order["add_price"]?.jsonPrimitive?.content?.toDoubleOrNull() ?: 0.0
        val bonus = order["bonus"]?.jsonPrimitive?.double ?: 0.0
        val prices = server.catalog.carClasses.mapNotNull { carClass ->
            val tariff = tariffs[carClass.id] ?: return@mapNotNull null
            val full = tariff.pickup + tariff.perStop * (stops - 1).coerceAtLeast(0) + tariff.perOption * options + addPrice
            Triple(carClass.id, full, if (bonus > 0) (full - bonus).coerceAtLeast(0.0) else 0.0)
        }
        val cheapest = prices.minByOrNull { it.second }
        return server.json.encodeToJsonElement(CalcPriceApiModel(
            distanceText = JsonPrimitive(length),
            priceJson = JsonPrimitive(cheapest?.third ?: 0.0),
            basePriceJson = JsonPrimitive(cheapest?.second ?: 0.0),
            isFixedPrice = stops >= 2,
            priceByClasses = CalcPriceApiModel.PriceByClasses(prices.map { (id, full, sale) ->
                CalcPriceApiModel.ClassPrice(id, full.toString(), if (sale > 0) sale.toString() else "")
            }),
            routeModel = CalcPriceApiModel.RouteModel(points.map { (lat, lon) -> listOf(lat, lon) }),
            unitName = JsonPrimitive(1.0),
            unit = "km",
        ))
    }

    /** On the flat map: short distances in a city. */
    private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = (lat2 - lat1) * 111.32
        val dLon = (lon2 - lon1) * 111.32 * cos(Math.toRadians((lat1 + lat2) / 2))
        return sqrt(dLat * dLat + dLon * dLon)
    }

    companion object {
        const val SEARCH_RADIUS_KM = 5.0
    }
}
