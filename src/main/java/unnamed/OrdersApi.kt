package unnamed

import com.calrarex.webapi.api_models.OrderApiModel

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
}
