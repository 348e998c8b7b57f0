/*
 * Decodes the price reply with kotlinx.serialization into one nullable field per key, so a reply
 * that omits any key still decodes and leaves that field at its default. The nested types follow
 * the reply's nested objects: one price pair per car class, and the route's list of points.
 * Turning the raw amounts into numbers is left to the code that reads the model.
 */
package com.calrarex.webapi.price_calculation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The reply of order/calc_price (members as PriceCalculationApi reads them). The amounts come as
 * numbers or numeric strings, so they stay raw JSON; a missing key decodes as null.
 */
@Serializable
data class CalcPriceApiModel(
    /** The route's length. */
    @SerialName("distance_text") val distanceText: JsonElement? = null,
    /** The preferred class's price after the discount. */
    @SerialName("price") val priceJson: JsonElement? = null,
    /** The preferred class's price before the discount. */
    @SerialName("base_price") val basePriceJson: JsonElement? = null,
    @SerialName("is_fixed_price") val isFixedPrice: Boolean? = null,
    @SerialName("price_by_classes") val priceByClasses: PriceByClasses? = null,
    @SerialName("route") val routeModel: RouteModel? = null,
    /** The demand factor. */
    @SerialName("unit_name") val unitName: JsonElement? = null,
    /** "mile" or "km". */
    @SerialName("unit") val unit: String? = null,
) {
    /**
     * A missing or null classes list decodes as null, not as an empty list.
     */
    @Serializable
    data class PriceByClasses(val classes: List<ClassPrice>? = null)

    /**
     * Missing prices decode as empty strings rather than null, so an absent price shows as "" and
     * not as null.
     */
    @Serializable
    data class ClassPrice(
        @SerialName("class_id") val classId: Int? = null,
        val price: String = "",
        @SerialName("sale_price") val salePrice: String = "",
    )

    /** The route's points, each [latitude, longitude]. */
    @Serializable
    data class RouteModel(val points: List<List<Double>>? = null)
}
