/*
 * Decodes one house entry from address search JSON, keeping its x and y coordinates as raw
 * JsonElement values.
 */
package com.calrarex.webapi.address_search

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class SearchAddressHouseApiModel(
    @SerialName("dom")
    val dom: String?,
    @SerialName("x")
    val x: JsonElement?,
    @SerialName("y")
    val y: JsonElement?
)
