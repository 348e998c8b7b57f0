/*
 * Stand-in for what the client proxy (client_proxy_url, the firm socket's "client" sockets) fetches
 * for the app: Yandex Maps' "whatshere" page of a point (GeocoderHtmlClient), as its state script
 * (the request's HtmlFilter), made from the address book's place nearest the point. A request is
 * the "request" event (ClientProxyRequest's JSON), answered (error, page), JSON null for none.
 */
package stub.server

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class ClientProxyPages(private val search: AddressSearch) {
    /** While set, every request is answered with this error, as a proxy that cannot fetch does. */
    @Volatile
    var failing: String? = null

    /** The requests the app sent, in order. */
    val requests = CopyOnWriteArrayList<JSONObject>()

    fun answer(request: JSONObject): Array<Any> {
        requests += request
        failing?.let { return arrayOf(it, JSONObject.NULL) }
        val url = request.optString("url")
        if (!url.startsWith(YANDEX_MAPS)) return arrayOf("No page at $url", JSONObject.NULL)
        // whatshere[point] is "longitude,latitude".
        val (lon, lat) = request.getJSONObject("params").getString("whatshere[point]").split(",").map(String::toDouble)
        val place = search.near(lat, lon, AddressSearch.RADIUS).firstOrNull()?.first
        return arrayOf(JSONObject.NULL, "<script type=\"application/json\" class=\"state-view\">${state(place, lat, lon)}</script>")
    }

    // The page's state: one item, the house at the point (or the city alone where the book has none).
    private fun state(place: AddressSearch.Place?, lat: Double, lon: Double): JSONObject {
        val city = place?.city ?: "Казань"
        val region = JSONObject()
            .put("id", "43").put("names", JSONObject().put("nominative", city))
            .put("latitude", "55.796").put("longitude", "49.108")
            .put("bounds", JSONArray().put(JSONArray().put(48.8).put(55.6)).put(JSONArray().put(49.4).put(55.95)))
            .put("hierarchy", JSONArray().put("225").put("11119")).put("capitalId", "0")
        val item = JSONObject()
            .put("type", "toponym").put("kind", if (place != null) "house" else "locality")
            .put("coordinates", JSONArray().put(place?.lon ?: lon).put(place?.lat ?: lat))
            .put("geoId", if (place != null) "${1000 + place.id}" else "43")
            .put("title", place?.let { "${it.street}, ${it.house}" } ?: city)
            .put("description", "$city, Россия")
            .put("region", region)
            .put("compositeAddress", JSONObject().put("locality", city).put("street", place?.street ?: "").put("house", place?.house ?: ""))
        return JSONObject().put("stack", JSONArray().put(JSONObject().put("response", JSONObject().put("items", JSONArray().put(item)))))
    }

    private companion object {
        const val YANDEX_MAPS = "https://yandex.ru/maps/"
    }
}
