/*
 * Describes one address search hit decoded by kotlinx.serialization; each property is bound to its
 * JSON key through @SerialName, and every property is nullable.
 */
package com.calrarex.webapi.address_search

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Weight, x and y stay raw JsonElement values, so callers must convert them to numbers themselves;
 * with default Json settings, each key must be present even when null.
 */
@Serializable
data class SearchAddressApiModel(
    @SerialName("id")
    val id: Int?,
    @SerialName("res_type")
    val resType: String?,
    @SerialName("city")
    val city: String?,
    @SerialName("street")
    val street: String?,
    @SerialName("house")
    val house: String?,
    @SerialName("desc")
    val desc: String?,
    @SerialName("weight")
    val weight: JsonElement?,
    @SerialName("rate")
    val rate: Int?,
    @SerialName("x")
    val x: JsonElement?,
    @SerialName("y")
    val y: JsonElement?,
    @SerialName("from")
    val from: String?
)
