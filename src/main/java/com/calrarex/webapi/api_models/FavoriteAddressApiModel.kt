package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A favourite address as map/get/favorite_address lists it, under the keys map/set/favorite_address
 * takes (desc, sys_desc, x, y, entrance); coordinates come as strings.
 */
@Serializable
data class FavoriteAddressApiModel(
    val id: Int? = null,
    @SerialName("desc") val name: String? = null,
    @SerialName("sys_desc") val typeCode: String? = null,
    val city: String? = null,
    val street: String? = null,
    val house: String? = null,
    @SerialName("entrance") val details: String? = null,
    @SerialName("x") val latitude: String? = null,
    @SerialName("y") val longitude: String? = null,
    val comment: String? = null,
    val status: String? = null,
)
