/*
 * Describes the JSON body of an order as a kotlinx.serialization data class, where each
 * @SerialName fixes the wire key, so a Kotlin property can be renamed without changing the JSON.
 * Several keys differ from the property names, such as android_ver for ver and phone2 for
 * anotherPersonPhone.
 */
package com.calrarex.domain.current_orders.internal.entities

import com.calrarex.domain.current_orders.Order
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * When decoding, a missing "who" key takes "android". routeTimes is a JsonElement, so any JSON
 * shape passes through unparsed. The code compiles only if Order.SelectedCarClassOption is itself
 * serializable.
 */
@Serializable
internal data class ApiOrder(
    @SerialName("points")
    val points: List<ApiPoint>,
    @SerialName("operPressOk")
    val operPressOk: Boolean,
    @SerialName("android_ver")
    val ver: String,
    @SerialName("pkg_name")
    val pkgName: String,
    @SerialName("phone")
    val phone: String,
    @SerialName("locale")
    val locale: String,
    @SerialName("who")
    val who: String = "android",
    @SerialName("service")
    val service: Int,
    @SerialName("uuid")
    val uuid: String?,
    @SerialName("my_place")
    val myPlace: String?,
    @SerialName("phone2")
    val anotherPersonPhone: String,
    @SerialName("comment")
    val comment: String,
    @SerialName("date_pre")
    val datePre: String,
    @SerialName("options")
    val options: List<Int>,
    @SerialName("entry")
    val entry: String,
    @SerialName("add_price")
    val addPrice: String,
    @SerialName("bonus")
    val bonus: Double,
    @SerialName("selected_payment_card_token")
    val cardToken: String,
    @SerialName("selected_payment_method_type")
    val selectedPaymentMethodType: String,
    @SerialName("cashless")
    val cashless: Boolean,
    @SerialName("pin_code")
    val pinCode: String,
    @SerialName("car_class_add_info")
    val carClassAddInfo: List<Order.SelectedCarClassOption>?,
    @SerialName("routeTimes")
    val routeTimes: JsonElement?,
    @SerialName("hybrid")
    val hybrid: Boolean?,
)
