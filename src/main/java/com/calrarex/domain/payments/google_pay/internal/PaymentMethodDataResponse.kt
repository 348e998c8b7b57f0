/*
 * Middle layer of the decoded response: reads the tokenizationData JSON object into tokenization.
 */
package com.calrarex.domain.payments.google_pay.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PaymentMethodDataResponse(
    @SerialName("tokenizationData") val tokenization: TokenizationResponse,
)
