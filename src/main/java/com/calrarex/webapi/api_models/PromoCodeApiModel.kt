/*
 * Holds a promo code and optional news texts, each read from a snake_case JSON key by
 * kotlinx.serialization.
 */
package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PromoCodeApiModel(
    @SerialName("promo_code")
    val promoCode: String,
    @SerialName("short_text_news")
    val shortTextNews: String?,
    @SerialName("body_news")
    val bodyNews: String?,
)
