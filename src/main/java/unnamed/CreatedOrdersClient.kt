package unnamed

import com.calrarex.webapi.api_models.OrderApiModel
import com.calrarex.webapi.api_models.OrderCreatedApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import unnamed.ApiClient2 as ApiClient

/**
 * Each call builds a fresh client and sends a JSON POST. Every method has the same shape:
 * transport failures are logged and rethrown, then the status is checked and the body is parsed.
 * None of these methods returns null or swallows an error.
 */
object CreatedOrdersClient {
    /**
     * cancel order by order_id
     * @param orderId id of order to be cancelled
     * @param reason reason of cancellation
     * @return true or error
     */
    suspend fun cancelOrder(orderId: Int, reason: String): TelsaNixJson<Boolean> {
        // Only building the client and sending the request sit inside this try. The log call keeps
        // the original exception, and the rethrow still passes it to the caller, so logging never
        // turns a failure into a result.
        val response = try {
            // Create Ktor client
            val client = ApiClient.createDefaultRequest()

            val url = ApiClient.buildUrl("order/cancel");

            // Build request body
            val body = mapOf(
                "order_id" to orderId,
                "reason" to reason
            )

            // Execute POST request
            client.post(url) {
                contentType(ContentType.Application.Json)
                // The map is turned into a JSON object only because the content type is set first.
                // For example, orderId 42 with reason "late" is sent as
                // {"order_id":42,"reason":"late"}.
                setBody(body)
            }
        } catch (e: Exception) {
            Logger.e( e) { "Exception while executing request: $e" }
            throw e
        }

        // Errors from the check and from parsing are not caught here
        val checkedResponse = ApiClient.throwIfError(response)
        // Parse response body
        return checkedResponse.body<TelsaNixJson<Boolean>>()
    }

    /**
     * Change current plus bonus to driver for an order
     * @param orderId id of order to change bonus for
     * @param priceBonus bonus value
     * @return true or error
     */
    suspend fun changeCurrentBonus(orderId: Int, priceBonus: Double): TelsaNixJson<Boolean> {
        val response = try {
            // Create Ktor client
            val client = ApiClient.createDefaultRequest()

            // The key is "bonus" even though the parameter is priceBonus. The server reads the
            // JSON key, so renaming the parameter is harmless but changing the key is not.
            val url = ApiClient.buildUrl("order/set/bonus");

            // Build request body
            val body = mapOf(
                "order_id" to orderId,
                "bonus" to priceBonus
            )

            // Execute POST request
            client.post(url) {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        } catch (e: Exception) {
            Logger.e( e) { "Exception while executing request: $e" }
            throw e
        }

        val checkedResponse = ApiClient.throwIfError(response)
        // Parse response body
        return checkedResponse.body<TelsaNixJson<Boolean>>()
    }

    /**
     * Change current plus price to driver for an order
     * @param orderId id of order to add price for
     * @param price added price value
     * @return true or error
     */
    suspend fun changeCurrentPrice(orderId: Int, price: Double): TelsaNixJson<Boolean> {
        val response = try {
            // Create Ktor client
            val client = ApiClient.createDefaultRequest()

            // The parameter price is sent under "add_price". The value is whatever the caller
            // passes, and nothing here checks its sign or range.
            val url = ApiClient.buildUrl("order/set/add_price");

            // Build request body
            val body = mapOf(
                "order_id" to orderId,
                "add_price" to price
            )

            // Execute POST request
            client.post(url) {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        } catch (e: Exception) {
            Logger.e( e) { "Exception while executing request: $e" }
            throw e
        }

        val checkedResponse = ApiClient.throwIfError(response)
        // Parse response body
        return checkedResponse.body<TelsaNixJson<Boolean>>()
    }

    /**
     * Переводит заказ в такси метр
     * @param orderId id of order to transfer to taximeter
     * @return true or error
     */
    suspend fun changeToTaximeter(orderId: Int): TelsaNixJson<Boolean> {
        val response = try {
            // Create Ktor client
            val client = ApiClient.createDefaultRequest()

            // The path is a "get" path, yet it is still sent as a POST with a body, like every
            // other call here.
            val url = ApiClient.buildUrl("order/get/taximeter");

            // Build request body
            val body = mapOf(
                "order_id" to orderId
            )

            // Execute POST request
            client.post(url) {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        } catch (e: Exception) {
            Logger.e( e) { "Exception while executing request: $e" }
            throw e
        }

        val checkedResponse = ApiClient.throwIfError(response)
        return checkedResponse.body<TelsaNixJson<Boolean>>()
    }

    /**
     * Отключает режим hybrid для заказа
     * @param orderId id of order
     * @return bool - результат выполнения запроса
     */
    suspend fun disableHybrid(orderId: Int): TelsaNixJson<Boolean> {
        val response = try {
            // Create Ktor client
            val client = ApiClient.createDefaultRequest()

            // The flag is always false here, so this method can only switch hybrid off for the
            // order.
            val url = ApiClient.buildUrl("order/set/hybrid");

            // Build request body
            val body = mapOf(
                "order_id" to orderId,
                "hybrid" to false
            )

            // Execute POST request
            client.post(url) {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        } catch (e: Exception) {
            Logger.e( e) { "Exception while executing request: $e" }
            throw e
        }

        val checkedResponse = ApiClient.throwIfError(response)
        // Parse response body
        return checkedResponse.body<TelsaNixJson<Boolean>>()
    }

    // Метод который по json'у заказа создает его и возвращает результат выполнения запроса
    suspend fun createNewOrder(json: String): TelsaNixJson<OrderCreatedApiModel> {
        // The caller's order text goes out as a single string value under "json", not as a nested
        // object. A body like {"a":1} therefore arrives as {"json":"{\"a\":1}"}, with its quotes
        // escaped.
        val response = try {
            // Create Ktor client
            val client = ApiClient.createDefaultRequest()

            val url = ApiClient.buildUrl("order/create");

            // Build request body
            val body = mapOf(
                "json" to json
            )
            // Execute POST request
            client.post(url) {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        } catch (e: Exception) {
            Logger.e( e) { "Exception while executing request: $e" }
            throw e
        }

        // A failing status throws from the check, before any attempt to parse an
        // OrderCreatedApiModel.
        val checkedResponse = ApiClient.throwIfError(response)
        // Parse response body
        return checkedResponse.body<TelsaNixJson<OrderCreatedApiModel>>()
    }

    // Возвращает список текущих заказов
    suspend fun fetchCurrentOrders(): TelsaNixJson<List<OrderApiModel>> {
        val response = try {
            // Create Ktor client
            val client = ApiClient.createDefaultRequest()

            val url = ApiClient.buildUrl("order/get/current");

            // An empty map is still sent, so the request carries the body {} with a JSON content
            // type instead of having no body at all.
            val body = emptyMap<String, Any>()

            client.post(url) {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        } catch (e: Exception) {
            Logger.e( e) { "Exception while executing request: $e" }
            throw e
        }

        val checkedResponse = ApiClient.throwIfError(response)
        // Parse response body
        return checkedResponse.body<TelsaNixJson<List<OrderApiModel>>>()
    }

    // Начинает поиск нового водителя для заказа
    suspend fun startSearchNewDriver(orderId: Int): TelsaNixJson<Int> {
        // Unlike the other single-order calls, the payload type here is Int, not Boolean. If the
        // server answers with a non-integer payload, parsing fails here with an error rather than
        // returning a value.
        val response = try {
            // Create Ktor client
            val client = ApiClient.createDefaultRequest()

            val url = ApiClient.buildUrl("order/get/new_driver");

            // Build request body
            val body = mapOf(
                "order_id" to orderId
            )

            // Execute POST request
            client.post(url) {
                contentType(ContentType.Application.Json)
                setBody(body)
            }
        } catch (e: Exception) {
            Logger.e( e) { "Exception while executing request: $e" }
            throw e
        }

        val checkedResponse = ApiClient.throwIfError(response)
        // Parse response body
        return checkedResponse.body<TelsaNixJson<Int>>()
    }
}
