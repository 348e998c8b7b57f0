/*
 * Decodes one address search result from JSON with kotlinx.serialization, mapping snake_case keys
 * such as id_address and distance_m onto camelCase properties.
 */
package com.calrarex.webapi.address_search

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unlike the other search models, x and y are typed as String here, so callers parse the
 * coordinates themselves; with default Json settings, every key must be present even when null.
 */
@Serializable
data class TelsaNixAddressSearchResultApiModel(
    @SerialName("id_address")
    val idAddress: Int?,
    @SerialName("region")
    val region: String?,
    @SerialName("city")
    val city: String?,
    @SerialName("street")
    val street: String?,
    @SerialName("house")
    val house: String?,

    @SerialName("x")
    val x: String?,
    @SerialName("y")
    val y: String?,
    @SerialName("distance_m")
    val distanceM: Int?,
    @SerialName("distance_ft")
    val distanceFt: Int?,
    @SerialName("org")
    val org: String?,
    @SerialName("purpose")
    val purpose: String?,

    @SerialName("nearest")
    val nearest: Boolean?
)
