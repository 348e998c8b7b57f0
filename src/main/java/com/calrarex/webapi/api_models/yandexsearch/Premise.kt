/*
 * Pairs a premise number string with its nested PostalCode, both read from capitalised JSON keys.
 */
package com.calrarex.webapi.api_models.yandexsearch

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so decoding fails when either key is missing.
 */
@Serializable
data class Premise(
    @SerialName("PremiseNumber")
    val premiseNumber: String,
    @SerialName("PostalCode")
    val postalCode: PostalCode
)
