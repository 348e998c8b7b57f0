/*
 * Reverse-geocodes a latitude and longitude through the public Nominatim service with a shared
 * Ktor client, deserializing the JSON reply into OsmGeocodingResult.
 */
package unnamed

import com.calrarex.webservices.geocoding.osm.OsmGeocodingResult
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

object OsmReverseGeocoder {
    @JvmField
    val client = HttpClients.create(ClientConfig(10L))

    suspend fun search(lat: Double, lon: Double, language: String?): OsmGeocodingResult {
        return client
            .get("https://nominatim.openstreetmap.org/reverse?format=json&zoom=18&addressdetails=1") {
                parameter("lat", lat)
                parameter("lon", lon)
                // Ktor's parameter ignores a null value, so a null language sends no
                // accept-language at all.
                parameter("accept-language", language)
            }
            .body()
    }
}
