package telsanix.client.domain.payments.google_pay.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The payment method data within the payment data response.
 */
@Serializable
internal data class PaymentMethodDataResponse(
    @SerialName("tokenizationData")
    val tokenization: TokenizationResponse
)
