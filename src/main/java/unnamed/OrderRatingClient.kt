/*
 * Sends two POST requests to the order API, one to fetch rating reasons and one to submit a
 * rating, and decodes each response into a TelsaNixJson wrapper. Both methods follow the same
 * path: build the request, log and rethrow transport exceptions, check the response for errors,
 * then decode the body.
 */
package unnamed

import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.setBody
import kotlinx.serialization.json.JsonObject

/** OrderRating API */
object OrderRatingClient {

    suspend fun fetchRatingReasons(): TelsaNixJson<JsonObject> {
        // The reasons endpoint gets an empty map as its body.
        val body = emptyMap<String, Any?>()
        val response = try {
            ApiClient2.createDefaultRequest().postRequest(
                ApiClient2.buildUrl("order/get/rating_reason"),
                { setBody(body) }
            )
        } catch (e: Exception) {
            // The exception is logged and then rethrown, so callers still see the failure.
            Logger2.log("Exception while executing request: ", e)
            throw e
        }
        // The error check runs before decoding, so an error response is never parsed as a result.
        ApiClient2.throwIfError(response)
        return response.body<TelsaNixJson<JsonObject>>()
    }

    /** The rating with its reasons joined into the comment, as the rating service sends it. */
    @JvmName("rateOrderWithReasons")
    suspend fun rateOrder(orderId: Int, rating: Int, reason: String): TelsaNixJson<String> =
        rateOrder(orderId, stars = rating, comment = reason)

    /**
     * On the JVM this shares the (Int, Int, String) signature with the overload above, which is
     * why that overload carries a JvmName. A null comment stays in the body map as a null entry.
     */
    suspend fun rateOrder(orderId: Int, stars: Int, comment: String?): TelsaNixJson<String> {
        val body = mapOf(
            "order_id" to orderId,
            "stars" to stars,
            "comment" to comment
        )
        val response = try {
            ApiClient2.createDefaultRequest().postRequest(
                ApiClient2.buildUrl("history/rating"),
                { setBody(body) }
            )
        } catch (e: Exception) {
            Logger2.log("Exception while executing request: ", e)
            throw e
        }
        ApiClient2.throwIfError(response)
        return response.body<TelsaNixJson<String>>()
    }
}
