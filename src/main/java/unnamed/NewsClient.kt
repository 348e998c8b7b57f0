/*
 * Fetches the news list and one expanded news item over HTTP with Ktor, decoding each JSON body
 * into a TelsaNixJson wrapper. Both methods take the same path: build a request through
 * ApiClient2, add each params entry as a URL parameter, send, log and rethrow a send failure, then
 * pass the response through throwIfError before decoding.
 */
package unnamed

import com.calrarex.webapi.api_models.ExpandedNewsApiModel
import com.calrarex.webapi.api_models.NewsApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.request

object NewsClient {

    suspend fun fetchNews(): TelsaNixJson<List<NewsApiModel>> {
        // An empty map keeps the same parameter loop as fetchNewsItem while adding no parameters.
        val params = emptyMap<String, Any>()
        // Only sending the request is logged on failure; reading the body is not
        val response = try {
            ApiClient2.createDefaultRequest().request(ApiClient2.buildUrl("news/list")) {
                params.forEach { (key, value) -> parameter(key, value) }
            }
        } catch (e: Exception) {
            Logger2.log("Exception while executing request: ", e)
            throw e
        }
        return ApiClient2.throwIfError(response).body()
    }

    suspend fun fetchNewsItem(newsId: Int): TelsaNixJson<List<ExpandedNewsApiModel>> {
        // newsId goes out as the news_id URL parameter, so 42 becomes news_id=42.
        val params = mapOf("news_id" to newsId)
        val response = try {
            ApiClient2.createDefaultRequest().request(ApiClient2.buildUrl("news/item")) {
                params.forEach { (key, value) -> parameter(key, value) }
            }
        } catch (e: Exception) {
            Logger2.log("Exception while executing request: ", e)
            throw e
        }
        return ApiClient2.throwIfError(response).body()
    }
}
