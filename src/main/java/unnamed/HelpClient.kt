/*
 * Fetches the order problem list by posting an empty request body to the problem-list endpoint,
 * then checks and decodes the response body.
 */
package unnamed

import com.calrarex.webapi.api_models.OrderProblemApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import unnamed.ApiClient2.throwIfError

object HelpClient {
    suspend fun fetchProblemsList(): TelsaNixJson<List<OrderProblemApiModel>> {
        val response = try {
            val request = ApiClient2.createDefaultRequest()
            val url = ApiClient2.buildUrl("order/get/problem_list")
            request.post(url, RequestBody(0, emptyMap()))
        } catch (e: Exception) {
            // Only building and sending are guarded; errors from throwIfError or body decoding
            // propagate without this log.
            Logger.log("Exception while executing request: ", e)
            throw e
        }
        return response.throwIfError().call.body()
    }
}
