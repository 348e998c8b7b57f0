/*
 * Stand-in for the address searches the app asks (see StubServer.kt): at a point, the firm's own
 * map/get/address_by_coords and the address parser (address_parser_url: api/search/ll,
 * api/search/ll/region_locality, api/debug/log/any, each checked by its sign); by text, the firm's
 * map/searchaddress/multi_one_row, and a street's houses, map/searchaddress/house. All search one
 * small address book of Kazan and Ufa. searchDown makes the text search fail, as a search service
 * that is down does.
 */
package stub.server

import com.calrarex.webapi.address_search.SearchAddressApiModel
import com.calrarex.webapi.address_search.SearchAddressHouseApiModel
import com.calrarex.webapi.address_search.TelsaNixAddressSearchResultApiModel
import com.calrarex.webapi.address_search.main.AddressParserByLocationResult
import com.calrarex.webapi.address_search.main.AddressParserComponent
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.encodeToJsonElement
import unnamed.md5
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class AddressSearch(private val server: StubServer) {
    class Place(val id: Int, val city: String, val street: String, val house: String, val lat: Double, val lon: Double)

    val book = listOf(
        Place(1, "Казань", "улица Баумана", "19", 55.7887, 49.1221),
        Place(2, "Казань", "улица Баумана", "44", 55.7920, 49.1145),
        Place(3, "Казань", "улица Пушкина", "5", 55.7925, 49.1230),
        Place(4, "Казань", "Кремлёвская улица", "2", 55.7975, 49.1105),
        Place(5, "Казань", "проспект Победы", "141", 55.7560, 49.2200),
        // A street the book knows no house of.
        Place(8, "Казань", "улица Кирова", "", 55.8030, 49.0860),
        Place(6, "Уфа", "улица Ленина", "10", 54.7255, 55.9440),
        Place(7, "Уфа", "проспект Октября", "4", 54.7420, 55.9760),
    )

    /** While true, the text search answers with a server error. */
    @Volatile
    var searchDown = false

    /** Places within [radius] metres of the point, the nearest first, with their distance. */
    fun near(lat: Double, lon: Double, radius: Double): List<Pair<Place, Double>> =
        book.map { it to distance(lat, lon, it.lat, it.lon) }.filter { it.second <= radius }.sortedBy { it.second }

    init {
        server.route("map/get/address_by_coords") { request ->
            val found = near(request.param("x").toDouble(), request.param("y").toDouble(), RADIUS)
            server.json.encodeToJsonElement(found.map { (p, d) ->
                TelsaNixAddressSearchResultApiModel(p.id, null, p.city, p.street, p.house, p.lat.toString(), p.lon.toString(),
                    d.toInt(), (d * 3.28084).toInt(), null, null, request.optional("nearest") == "true")
            })
        }
        // Places whose "city, street, house" holds every word of the input (any case), the nearest to x, y first.
        server.route("map/searchaddress/multi_one_row") { request ->
            if (searchDown) throw StubError(500, ERROR_BAD_REQUEST, "Search is unavailable")
            val words = request.param("input").lowercase().split(' ', ',').filter { it.isNotBlank() }
            val x = request.param("x").toDouble()
            val y = request.param("y").toDouble()
            val found = book.filter { p -> words.all { "${p.city}, ${p.street}, ${p.house}".lowercase().contains(it) } }
                .sortedBy { distance(x, y, it.lat, it.lon) }
            server.json.encodeToJsonElement(found.map { p ->
                SearchAddressApiModel(p.id, "address", p.city, p.street, p.house, "${p.street}, ${p.house}", null, null,
                    JsonPrimitive(p.lat), JsonPrimitive(p.lon), null)
            })
        }
        server.route("map/searchaddress/house") { request ->
            val city = request.param("city")
            val street = request.param("street")
            server.json.encodeToJsonElement(book.filter { it.city == city && it.street == street }.map {
                SearchAddressHouseApiModel(it.house, JsonPrimitive(it.lat), JsonPrimitive(it.lon))
            })
        }
        server.route("api/search/ll") { request ->
            checkSign(request)
            val found = near(request.param("latitude").toDouble(), request.param("longitude").toDouble(), RADIUS)
            server.json.encodeToJsonElement(found.map { (p, d) ->
                AddressParserByLocationResult(p.id, "${p.street}, ${p.house}", p.lat, p.lon, listOf(
                    AddressParserComponent(1, p.city, "Locality"), AddressParserComponent(2, p.street, "Street"),
                    AddressParserComponent(3, p.house, "House")), "House", d)
            })
        }
        // The city of the nearest place within the city's reach, else "No data".
        server.route("api/search/ll/region_locality") { request ->
            checkSign(request)
            JsonPrimitive(near(request.param("latitude").toDouble(), request.param("longitude").toDouble(), CITY_RADIUS)
                .firstOrNull()?.first?.city ?: "No data")
        }
        // The log text is required, and nothing of it is kept.
        server.route("api/debug/log/any") { request ->
            checkSign(request)
            request.param("log")
            JsonPrimitive("ok")
        }
    }

    private fun checkSign(request: StubRequest) {
        if (request.param("sign") != ("addr_service".md5 + "addr_service_2").md5)
            throw StubError(403, ERROR_BAD_SIGNATURE, "Bad sign")
    }

    companion object {
        /** How far from the point an address counts as found there, in metres. */
        const val RADIUS = 300.0

        const val CITY_RADIUS = 30_000.0

        /** Great-circle distance in metres. */
        fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
            return 2 * 6_371_000.0 * asin(sqrt(a))
        }
    }
}
