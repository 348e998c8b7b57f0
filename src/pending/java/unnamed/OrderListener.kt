package unnamed

import telsanix.client.domain.current_orders.Order

interface OrderListener : z00 {
    sealed class OrderListenerBase : ApiError {

        object EmptyOrderListener : OrderListenerBase()
    }

    /**
     * Failures come back inside ApiResult rather than as thrown exceptions.
     */
    suspend fun submitOrder(order: Order): ApiResult<PriceCalculation>

    fun setActive(active: Boolean)
}
