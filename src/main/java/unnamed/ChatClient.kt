/*
 * Reads and posts the chat messages of one order. Both calls send a parameter map to a chat path
 * through ApiClient2. Each passes the response through throwIfError before decoding it as a
 * TelsaNixJson wrapper.
 */
package unnamed

import com.calrarex.webapi.api_models.ChatMessageApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body

object ChatClient {
	suspend fun fetchChatMessages(orderId: Int): TelsaNixJson<List<ChatMessageApiModel>> {
		val params = mapOf("order_id" to orderId)
		// A request failure is logged and then rethrown, so callers still receive the exception.
		val response = try { ApiClient2.httpRequest(ApiClient2.buildUrl("chat/messages"), params) } catch (e: Exception) { logException("Exception while executing request: ", e); throw e }
		return ApiClient2.throwIfError(response).body<TelsaNixJson<List<ChatMessageApiModel>>>()
	}
	suspend fun sendChatMessage(orderId: Int, text: String): TelsaNixJson<Boolean> {
		val params = mapOf("order_id" to orderId, "message" to text)
		// Same handling as the fetch, with the message text added to the order id as a second
		// parameter.
		val response = try { ApiClient2.httpRequest(ApiClient2.buildUrl("chat/send"), params) } catch (e: Exception) { logException("Exception while executing request: ", e); throw e }
		return ApiClient2.throwIfError(response).body<TelsaNixJson<Boolean>>()
	}
}
