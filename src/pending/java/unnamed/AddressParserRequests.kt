package unnamed

import com.calrarex.webapi.address_search.main.AddressParserByLocationResult
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import unnamed.HttpMethod

object AddressParserRequests {
    private val SIGN_KEY = hashString(hashString("addr_service") + "addr_service_2")

    private fun buildUrl(endpoint: String): String {
        return "http://203.0.113.10:8002/" + endpoint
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
            return getHttpClient().request(buildUrl(
                endpoint = "api/search/ll"
            )) {
                setBody(
                    createRequestBody(HashMap<String, Any>(params).apply { put("sign", SIGN_KEY) })
                )
                method = HttpMethod.Post
            }.body<TelsaNixJson<List<AddressParserByLocationResult>>>().result
        } catch (e: Exception) {
            logD { "Exception while executing request: $e" }
            throw e
        }
    }

    suspend fun getLocalityName(lat: Double, lon: Double): String? {
        val params = mapOf(
            "latitude" to lat,
            "longitude" to lon
        )
        try {
            return getHttpClient().request(buildUrl(
                endpoint = "api/search/ll/region_locality"
            )) {
                setBody(
                    createRequestBody(HashMap<String, Any>(params).apply { put("sign", SIGN_KEY) })
                )
                method = HttpMethod.Post
            }.body<TelsaNixJson<String?>>().result
        } catch (e: Exception) {
            logD { "Exception while executing request: $e" }
            throw e
        }
    }

    suspend fun log(msg: String): String {
        val params = mapOf(
            "log" to msg
        )
        try {
            return getHttpClient().request(buildUrl(
                endpoint = "api/debug/log/any"
            )) {
                setBody(
                    createRequestBody(HashMap<String, Any>(params).apply { put("sign", SIGN_KEY) })
                )
                method = HttpMethod.Post
            }.body<TelsaNixJson<String>>().result
        } catch (e: Exception) {
            logD { "Exception while executing request: $e" }
            throw e
        }
    }
}
