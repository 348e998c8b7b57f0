/*
 * Pairs the per-car-class prices with the route they were calculated for.
 */
package unnamed

import telsanix.client.domain.routes.Route

data class PriceCalculation(
    val prices: List<NewOrderService.CarClassPrice>,
    val route: Route
) {
    companion object {
        private val unused = PriceCalculation(listOf(), Route.EMPTY)
    }
}
