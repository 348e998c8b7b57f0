package telsanix.client.domain.price_calculation

import kotlinx.serialization.Serializable

/**
 * The price of a ride as the telsanix code builds it: the com.calrarex Price with the hybrid
 * (taximeter) price as a fifth value (PriceCalculationServiceImpl passes priceHybrid there).
 */
@Serializable
data class Price(
    val valueWithoutDiscount: Double,
    val valueWithDiscount: Double,
    val type: PriceType,
    val demand: Double,
    val hybridValue: Double
) {

    /** What the ride costs: the discounted value when there is one, else the full one. */
    val value: Double
        get() = if (valueWithDiscount > 0) valueWithDiscount else valueWithoutDiscount

    @Serializable
    enum class PriceType {
        Minimal,
        OnlyFixed,
        NotFixed,
        AnyFixed
    }

    companion object {
        val EMPTY = Price(-1.0, -1.0, PriceType.Minimal, 0.0, 0.0)
    }
}
