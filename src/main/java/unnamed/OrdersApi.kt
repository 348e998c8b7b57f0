/*
 * Most calls delegate to CreatedOrdersClient and return its data field. The address and search
 * calls build their JSON bodies here and share the private post helper, which sends the request,
 * checks the status and reads a Boolean.
 */
package unnamed

import com.calrarex.webapi.api_models.OrderApiModel
import com.calrarex.webapi.api_models.OrderCreatedApiModel
import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import unnamed.ApiClient2 as ApiClient

/**
 * The current-orders calls as the order services use them: the reply's data without the
 * TelsaNixJson envelope. Failures are thrown by CreatedOrdersClient.
 */
object OrdersApi {
    /** Starts the search for a new driver for the order; the number of drivers found. */
    suspend fun countDrivers(orderId: Int): Int =
        CreatedOrdersClient.startSearchNewDriver(orderId).data

    /** The client's current orders (order/get/current). */
    suspend fun fetchOrders(): List<OrderApiModel> =
        CreatedOrdersClient.fetchCurrentOrders().data

    /**
     * params is passed through unchanged.
     */
    suspend fun createOrder(params: String): OrderCreatedApiModel = CreatedOrdersClient.createNewOrder(params).data

    /**
     * This call and the Boolean calls after it return the server's data flag, not whether the
     * request was sent; failures arrive as exceptions.
     */
    suspend fun cancelOrder(orderId: Int, reason: String): Boolean = CreatedOrdersClient.cancelOrder(orderId, reason).data

    suspend fun addAdditionalCost(orderId: Int, price: Double): Boolean = CreatedOrdersClient.changeCurrentPrice(orderId, price).data

    suspend fun usingBonus(orderId: Int, bonus: Double): Boolean = CreatedOrdersClient.changeCurrentBonus(orderId, bonus).data

    suspend fun disableHybrid(orderId: Int): Boolean = CreatedOrdersClient.disableHybrid(orderId).data

    /** Puts the address in place of the order's point idx (order/set/address). */
    suspend fun changeOrderCoordinates(orderId: Int, fields: AddressRequestFields, idx: Int): Boolean =
        post("order/set/address", withAddress(orderId, fields) { put("index", idx) })

    /** Adds the address as the order's destination (order/add/address). */
    suspend fun addPoint(orderId: Int, fields: AddressRequestFields): Boolean =
        post("order/add/address", withAddress(orderId, fields) {})

    /** Drops the order's destinations, keeping where it started (order/delete/addresses). */
    suspend fun deletePoints(orderId: Int): Boolean = post("order/delete/addresses", buildJsonObject { put("order_id", orderId) })

    /** Puts the order back into the search for a car (order/set/search); true while it is searched. */
    suspend fun activateSearchStatus(orderId: Int): Boolean = post("order/set/search", buildJsonObject { put("order_id", orderId) })

    /**
     * Keys go in this order: order_id, then every field of the address, then the extra keys. A
     * later put with the same key replaces the earlier value, so an "index" from more would win.
     */
    private fun withAddress(orderId: Int, fields: AddressRequestFields, more: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit) =
        buildJsonObject {
            put("order_id", orderId)
            // The address is encoded with its serializer and its top-level entries are copied into
            // the body, so the keys follow the serial names of AddressRequestFields.
            Json.encodeToJsonElement(AddressRequestFields.serializer(), fields).jsonObject.forEach { (k, v) -> put(k, v) }
            more()
        }

    // As CreatedOrdersClient's calls: a JSON POST, the status checked, the envelope's data read.
    private suspend fun post(path: String, body: JsonObject): Boolean {
        // Only failures while sending are logged here before being rethrown; errors from the
        // status check or from reading the body pass up unlogged.
        val response = try {
            ApiClient.createDefaultRequest().post(ApiClient.buildUrl(path)) {
                setBody(body)
            }
        } catch (e: Exception) {
            Logger.e(e) { "Exception while executing request: $e" }
            throw e
        }
        // throwIfError runs before the body is read, so an error status never reaches
        // deserialization; the body must be a TelsaNixJson whose data is a Boolean.
        return ApiClient.throwIfError(response).body<TelsaNixJson<Boolean>>().data
    }
}
