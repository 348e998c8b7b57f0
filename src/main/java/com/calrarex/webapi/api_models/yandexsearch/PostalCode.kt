/*
 * Holds the numeric postal code decoded from a PostalCodeNumber JSON key.
 */
package com.calrarex.webapi.api_models.yandexsearch

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PostalCode(
    @SerialName("PostalCodeNumber")
    val postalCodeNumber: Int
)
