/*
 * Order price submission plus an on/off switch; its own errors are the singleton ApiErrors
 * Unavailable and Cancelled.
 */
package unnamed

import telsanix.client.domain.current_orders.Order

interface PriceCalculationService {
    sealed class Error : ApiError {

        object Unavailable : Error()
        object Cancelled : Error()
    }

    /**
     * Failures come back inside ApiResult rather than as thrown exceptions.
     */
    suspend fun submitOrder(order: Order): ApiResult<PriceCalculation>

    fun setActive(active: Boolean)
}
