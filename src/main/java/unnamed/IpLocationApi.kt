/*
 * Fetches a coarse position from the IP location service at url and returns it as a LatLng.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The user's rough location by IP, for branding builds (FirmsServiceImpl). The service answers
 * JSON with lat and lon (IPLocation); its address is a setting, none in this build.
 */
object IpLocationApi {
    var url: String? = null

    suspend fun getIpLocationViaIpApi(): LatLng {
        val address = url ?: throw IllegalStateException("No IP location service is set")
        // An unset url throws before any request is made. A reply that is not JSON, or not a JSON
        // object, throws while parsing, and getValue throws when lat or lon is missing.
        val reply = ApiClient2.json.parseToJsonElement(ApiClient2.createEmptyRequest().get(address).bodyAsText()).jsonObject
        return LatLng(reply.getValue("lat").jsonPrimitive.double, reply.getValue("lon").jsonPrimitive.double)
    }
}
