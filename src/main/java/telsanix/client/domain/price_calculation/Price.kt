/*
 * The getters read the four stored values. value prefers the discounted price when it is positive:
 * 300 with a discount of 250 gives 250, and with 0 or −1 it gives 300. EMPTY stores −1 for both
 * values, so its value and its amount are both −1.
 */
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

    /*
     * The tariff cards' names: fixedAmount is the firm's price (the fixed card of an AnyFixed
     * price), amount the other card's price (the taximeter estimate for AnyFixed, else the price),
     * additionalAmount the discounted price shown over the struck-out full one (none when <= 0).
     */
    val fixedAmount: Double
        get() = valueWithoutDiscount

    /**
     * Only AnyFixed swaps in the hybrid value: a base of 400 and a hybrid of 380 give 380 for
     * AnyFixed and 400 for every other type.
     */
    val amount: Double
        get() = if (type == PriceType.AnyFixed) hybridValue else valueWithoutDiscount

    val additionalAmount: Double
        get() = valueWithDiscount

    /** The price's type under the name the order's details read it by. */
    val priceType: PriceType
        get() = type

    /** amount with its fraction, at most two decimals ("350.5"). */
    val fractionalAmount: String
        get() = java.math.BigDecimal(amount).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

    /**
     * Marked Serializable so that a Price can be encoded with its type, which is written by name.
     */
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
