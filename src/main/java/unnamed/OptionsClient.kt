/*
 * Fetches the option list from the order/get/options endpoint and decodes it into a TelsaNixJson
 * wrapper; request failures are logged and rethrown.
 */
package unnamed

import com.calrarex.webapi.api_models.OptionApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import unnamed.ApiClient2 as ApiClient

object Options {
    suspend fun loadOptions(): TelsaNixJson<List<OptionApiModel>> {
        // Empty, so no query parameters are added; each entry put here would become one parameter.
        val defaults = emptyMap<String, Any?>()
        val response = try {
            ApiClient
                .createDefaultRequest()
                .get(ApiClient.buildUrl("order/get/options")) { defaults.forEach { (key, value) -> parameter(key, value) } }
        } catch (e: Exception) {
            // Rethrowing after logging means callers still get the original exception.
            Logger.log("Exception while executing request: $e")
            throw e
        }
        // A failed throwIfError or JSON parse is not caught here.
        return ApiClient
            .throwIfError(response)
            .body<TelsaNixJson<List<OptionApiModel>>>()
    }
}
