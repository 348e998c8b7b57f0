/*
 * Fetches address matches for a coordinate pair with one GET request and decodes the body as
 * TelsaNixJson. Exceptions from the request are logged through Logger2 and rethrown unchanged, and
 * the response passes through ApiClient2.throwIfError before its body is decoded.
 */
package unnamed

import com.calrarex.webapi.address_search.TelsaNixAddressSearchResultApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

object TelsaNixSearch {

    suspend fun searchAddressByCoords(lat: String, lon: String, nearest: Boolean): TelsaNixJson<List<TelsaNixAddressSearchResultApiModel>> {
        // Latitude is sent as x and longitude as y; each map entry becomes one query parameter.
        val qs = mapOf("x" to lat, "y" to lon, "nearest" to nearest)
        val client = ApiClient2.createRequest(5)
        val response = try {
            client.get(ApiClient2.buildUrl("map/get/address_by_coords")) { qs.forEach { (key, value) -> parameter(key, value) } }
        } catch (e: Exception) {
            Logger2.error("Exception while executing request: ", e)
            throw e
        }
        return ApiClient2.throwIfError(response)
            .call
            .body()
    }
}
