/*
 * Holds one order as received from a web API, decoded by kotlinx.serialization, which maps each
 * snake_case JSON key named in @SerialName onto a camelCase property. Prices, lengths, times and
 * dates stay raw strings, so any parsing is left to the code that reads them; addresses decode
 * through a nested list of OrderAddressApiModel, and options decode as plain strings.
 */
package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The generated serializer requires every key whose property has no default value, so with default
 * Json settings a missing key fails decoding even when the field is nullable; only
 * payment_check_reference may be absent, in which case it becomes null. order_id is the one field
 * that must also hold a non-null integer.
 */
@Serializable
data class OrderApiModel(
    @SerialName("order_id")
    val orderId: Int,
    @SerialName("add_price")
    val addPrice: String?,
    @SerialName("bort_id")
    val bortId : Int?,
    @SerialName("driver_name")
    val driverName : String?,
    @SerialName("date")
    val date: String?,
    @SerialName("bort_lock")
    val bortLock : Boolean?,
    @SerialName("bort_favorite")
    val bortFavorite : Boolean?,
    @SerialName("payment_method")
    val paymentMethod : String?,
    @SerialName("driver_phone")
    val driverPhone : String?,
    @SerialName("fix_price")
    val fixPrice : Boolean?,
    @SerialName("driver_point")
    val driverPoint: String?,
    @SerialName("car_model")
    val carModel : String?,
    @SerialName("car_color")
    val carColor : String?,
    @SerialName("car_plate")
    val carPlate : String?,
    @SerialName("status")
    val status : String?,
    @SerialName("order_length")
    val orderLength: String?,
    @SerialName("order_length_type")
    val orderLengthType: String?,

    @SerialName("tariff")
    val tariff: String?,
    @SerialName("options")
    val options : List<String>?,
    @SerialName("addresses")
    val addressInfoRaws: List<OrderAddressApiModel>?,

    @SerialName("price")
    val price : String?,
    @SerialName("feedback")
    val feedback : String?,
    @SerialName("feedback_comment")
    val feedbackComment : String?,

    @SerialName("driver_photo")
    val driverPhoto : String?,
    @SerialName("driver_deg")
    val driverDeg : Int?,
    @SerialName("waiting_time")
    val waitTime : String?,

    @SerialName("order_star")
    val orderStars : String?,
    @SerialName("on_the_spot_time")
    val onTheSpotTimeStamp : String?,
    @SerialName("bonus")
    val bonus : String?,
    @SerialName("driver_target")
    val driverTarget : String?,
    @SerialName("approximate_time")
    val approximateDriverArrivementTime : String?,
    @SerialName("date_create")
    val dateCreate : String?,
    @SerialName("hybrid")
    val hybrid : Boolean?,
    @SerialName("payment_check_reference")
    val paymentCheckReference: String? = null,
)
