/*
 * Fetches the phone mask list with a GET request to the services endpoint and returns the decoded
 * response body. Exceptions thrown while sending are logged and rethrown unchanged.
 */
package unnamed

import com.calrarex.webapi.api_models.PhoneMaskApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import unnamed.ApiClient2 as ApiClient
import unnamed.ApiClient2.throwIfError

object PhoneMasks {

    internal suspend fun fetchPhoneMasksCountries(): TelsaNixJson<List<PhoneMaskApiModel>> {
        // The map is empty, so the loop below adds no query parameters.
        val params = emptyMap<String, Any?>()
        // Only the request itself is logged on failure.
        val response = try {
            ApiClient.createDefaultRequest().get(ApiClient.buildUrl("services/get/phone_mask")) {
                params.forEach { (key, value) -> parameter(key, value) }
            }
        } catch (e: Exception) {
            Logger.error("Exception while executing request: ", e)
            throw e
        }
        // The response passes through throwIfError before its body is decoded into the declared
        // return type.
        return response.throwIfError().body()
    }
}
