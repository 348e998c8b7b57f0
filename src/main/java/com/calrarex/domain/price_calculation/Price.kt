/*
 * Serializable price holding values before and after discount, a pricing category and a demand
 * figure.
 */
package com.calrarex.domain.price_calculation

import kotlinx.serialization.Serializable

@Serializable
data class Price(
    val valueWithoutDiscount: Double,
    val valueWithDiscount: Double,
    val type: PriceType,
    val demand: Double
) {

    @Serializable
    enum class PriceType {
        Minimal,
        OnlyFixed,
        NotFixed,
        AnyFixed
    }

    companion object {
        /**
         * Placeholder with -1.0 values and zero demand, distinguishable from any non-negative
         * price.
         */
        val EMPTY = Price(-1.0, -1.0, PriceType.Minimal, 0.0)
    }
}
