package com.calrarex.webapi.address_history

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An address the account has ridden from or to, as map/get/address_history lists it, under the keys
 * of the orders' own addresses (OrderAddressApiModel): coord_x is the longitude, coord_y the latitude.
 */
@Serializable
data class AddressHistoryApiModel(
    @SerialName("address_id") val addressId: Int? = null,
    @SerialName("org_id") val orgId: Int? = null,
    @SerialName("org_name") val orgName: String? = null,
    @SerialName("all_id") val allId: Int? = null,
    @SerialName("all_name") val allName: String? = null,
    val city: String? = null,
    val street: String? = null,
    @SerialName("number") val house: String? = null,
    val entrance: String? = null,
    @SerialName("coord_x") val longitude: Double,
    @SerialName("coord_y") val latitude: Double,
)
