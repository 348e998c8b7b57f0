/*
 * isCalculating and priceResult are StateFlows, so a new collector gets the current value at once;
 * priceEvents is a Flow of Any, so its items must be type-checked.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import telsanix.client.domain.current_orders.Order

/**
 * The new order's price as the order screen follows it (members as NewOrderPriceCalculator
 * overrides them): submitOrder starts a calculation, priceResult holds the last one, priceEvents
 * the errors (an ApiError or an exception).
 */
interface PriceCalculator {
    val isCalculating: StateFlow<Boolean>
    val priceResult: StateFlow<PriceCalculation?>
    val priceEvents: Flow<Any>

    suspend fun submitOrder(order: Order)
}
