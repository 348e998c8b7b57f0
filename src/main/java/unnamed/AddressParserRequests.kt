/*
 * Posts coordinates or a log message to the address parser service and returns the data field of
 * the TelsaNixJson wrapper in each response. Each call appends its endpoint to
 * EndpointProvider.addressParserUrl, copies its parameters into a mutable map, adds the shared
 * sign value, and sends the map as a POST body on a fresh request from ApiClient2. Failures are
 * logged and then rethrown, so callers still receive them.
 */
package unnamed

import com.calrarex.webapi.address_search.main.AddressParserByLocationResult
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.http.HttpMethod

object AddressParserRequests {
    /**
     * Computed once, when the object is first initialized; every request body carries this same
     * value under the "sign" key.
     */
    private val SIGN_KEY = ("addr_service".md5 + "addr_service_2").md5

    private fun buildUrl(endpoint: String): String {
        return EndpointProvider.addressParserUrl + endpoint
    }

    suspend fun getAddressByLocation(
        lat: Double,
        lon: Double,
    ): List<AddressParserByLocationResult> {
        val params = mapOf(
            "latitude" to lat,
            "longitude" to lon
        )
        try {
            return ApiClient2.createEmptyRequest().request(buildUrl(
                endpoint = "api/search/ll"
            )) {
                // The parameters are copied into a HashMap because mapOf returns a read-only map,
                // so the sign entry can only be added to the copy.
                setBody(
                    HashMap<String, Any>(params).apply { put("sign", SIGN_KEY) }
                )
                method = HttpMethod.Post
            }.body<TelsaNixJson<List<AddressParserByLocationResult>>>().data
        } catch (e: Exception) {
            // Logging does not swallow the error; rethrowing hands the original exception to the
            // caller.
            Logger.d("Exception while executing request: $e")
            throw e
        }
    }

    /**
     * The data field here may be null, and that null is returned as is.
     */
    suspend fun getLocalityName(lat: Double, lon: Double): String? {
        val params = mapOf(
            "latitude" to lat,
            "longitude" to lon
        )
        try {
            return ApiClient2.createEmptyRequest().request(buildUrl(
                endpoint = "api/search/ll/region_locality"
            )) {
                setBody(
                    HashMap<String, Any>(params).apply { put("sign", SIGN_KEY) }
                )
                method = HttpMethod.Post
            }.body<TelsaNixJson<String?>>().data
        } catch (e: Exception) {
            Logger.d("Exception while executing request: $e")
            throw e
        }
    }

    suspend fun log(msg: String): String {
        val params = mapOf(
            "log" to msg
        )
        try {
            return ApiClient2.createEmptyRequest().request(buildUrl(
                endpoint = "api/debug/log/any"
            )) {
                setBody(
                    HashMap<String, Any>(params).apply { put("sign", SIGN_KEY) }
                )
                method = HttpMethod.Post
            }.body<TelsaNixJson<String>>().data
        } catch (e: Exception) {
            Logger.d("Exception while executing request: $e")
            throw e
        }
    }
}
