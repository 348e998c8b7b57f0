/*
 * Holds a price calculation result: prices for each option, plus the route points, demand, route
 * length and the unit the length is in.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng

data class CalcPriceData(
    val prices: List<Price>,
    val route: List<LatLng>,
    val demand: Double,
    val routeLength: Double,
    val routeType: RouteType
) {

    companion object {
        /**
         * Empty has no prices and no route, zero demand and length, and uses Kilometer units.
         */
        val Empty = CalcPriceData(emptyList(), emptyList(), 0.0, 0.0, RouteType.Kilometer)
    }

    enum class RouteType { Kilometer, Mile }

    data class Price(
        val optionId: Int,
        val price: Double,
        val priceHybrid: Double,
        val priceWithDiscount: Double,
        val priceType: PriceType
    )

    enum class PriceType { Minimal, Fixed, NotFixed }
}
