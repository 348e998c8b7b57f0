/*
 * Describes one geocoder result, with precision, text and kind as strings from lower-case keys and
 * Address and AddressDetails as nested objects.
 */
package com.calrarex.webapi.api_models.yandexsearch

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GeocoderMetaData(
    val precision: String,
    val text: String,
    val kind: String,
    @SerialName("Address")
    val address: Address,
    @SerialName("AddressDetails")
    val addressDetails: AddressDetails
)
