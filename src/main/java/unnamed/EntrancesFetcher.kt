/*
 * Fetches the entrance list with a GET to the order/get/entrance endpoint and decodes it into a
 * TelsaNixJson wrapper. Request errors are logged and rethrown, and a received response passes
 * throwIfError before its body is read.
 */
package unnamed

import com.calrarex.webapi.api_models.EntranceApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import unnamed.ApiClient2.throwIfError

object EntrancesFetcher {
    suspend fun fetchEntrances(): TelsaNixJson<List<EntranceApiModel>> {
        val resp =
            try {
                val request = ApiClient2.createDefaultRequest()
                request.get(ApiClient2.buildUrl("order/get/entrance")) {
                    emptyMap<String, Any?>().forEach { (key, value) -> parameter(key, value) }
                }
            }
            catch (e : Exception) {
                // Logs and rethrows, so callers still receive the original exception.
                Logger2.d("Exception while executing request: $e")
                throw e
            }
        return resp.throwIfError().body()
    }
}
