package telsanix.client.domain.payments.google_pay.internal

import kotlinx.serialization.Serializable

/**
 * The tokenization data within the payment method data.
 */
@Serializable
internal data class TokenizationResponse(
    val token: String
)
