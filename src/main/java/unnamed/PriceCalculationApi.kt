/*
 * Posts an order JSON string to "order/calc_price" with a 20 request timeout and reads the wrapped
 * response model. The model is turned into one CalcPriceData: per-class prices, route coordinates,
 * two parsed numbers and a distance unit. DEFAULT_INSTANCE exposes the single implementation
 * object.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webapi.internal.TelsaNixJson
import com.calrarex.webapi.price_calculation.CalcPriceApiModel
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import unnamed.CalcPriceData.Price as PriceData
import unnamed.CalcPriceData.PriceType
import unnamed.CalcPriceData.RouteType

interface PriceCalculationApi {
    suspend fun fetchPriceCalculation(
        fromPointId: Int,
        preferredOptionId: Int,
        nativeJson: String,
    ): CalcPriceData

    object PriceCalculationApiImpl: PriceCalculationApi{
        override suspend fun fetchPriceCalculation(
            fromPointId: Int,
            preferredOptionId: Int,
            nativeJson: String,
        ): CalcPriceData {
            val r = ApiClient2
                .request(requestTimeout = 20) {
                    post(ApiClient2.buildUrl("order/calc_price")) {
                        parameter("json", nativeJson)
                    }
                }
            // Only the data payload of the TelsaNixJson wrapper is used.
            val c = r.body<TelsaNixJson<CalcPriceApiModel>>().data
            val price = c.distanceText.asDouble()
            val priceJson = c.priceJson.asDouble()
            // A class with a null classId yields null and is dropped by filterNotNull. If
            // priceByClasses or classes is null, a single entry is built for preferredOptionId
            // from basePriceJson and priceJson.
            val prices = c.priceByClasses?.classes?.takeIf { it != null }?.map { p ->
                val originalPrice = p.price.toDoubleOrZero()
                // Only the preferred class carries priceJson as its discounted value; every other
                // class gets null here.
                val discountedPrice = priceJson.takeIf { p.classId == preferredOptionId }
                p.classId?.let { id ->
                    val amount = if (p.salePrice.toDoubleOrZero() > 0) p.salePrice.toDoubleOrZero() else originalPrice
                    val oldPrice = if (p.salePrice.toDoubleOrZero() > 0) originalPrice else 0.0
                    // A fixed price wins over everything else; otherwise a fromPointId below 2
                    // gives Minimal, so 1 gives Minimal and 2 gives NotFixed.
                    val priceType = when {
                        c.isFixedPrice.orFalse() -> PriceType.Fixed
                        fromPointId < 2 -> PriceType.Minimal
                        else -> PriceType.NotFixed
                    }
                    PriceData(id, amount, discountedPrice.toDoubleOrZero(), oldPrice, priceType)
                }
            }?.filterNotNull() ?: listOf(PriceData(preferredOptionId, c.basePriceJson.asDouble().toDoubleOrZero(),
                c.priceJson.asDouble().toDoubleOrZero(),
                0.0,
                priceType = when {
                    c.isFixedPrice.orFalse() -> PriceType.Fixed
                    fromPointId < 2 -> PriceType.Minimal
                    else -> PriceType.NotFixed
                })
            )
            // The first two entries of each point array become latitude and longitude; a missing
            // route gives an empty list.
            val route = c.routeModel?.points.orEmpty().map { LatLng(it[0], it[1]) }
            val length = c.unitName.asDouble()
            // Only "mile" maps to Mile; any other value falls to Kilometer.
            val unit = when (c.unit) {
                "mile" -> RouteType.Mile
                else -> RouteType.Kilometer
            }
            return CalcPriceData(prices, route, length.toDoubleOrZero(), price.toDoubleOrZero(), unit)
        }
    }
    companion object {
        val DEFAULT_INSTANCE : PriceCalculationApi = PriceCalculationApiImpl

    }
}
