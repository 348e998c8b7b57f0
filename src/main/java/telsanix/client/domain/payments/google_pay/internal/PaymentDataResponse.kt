package telsanix.client.domain.payments.google_pay.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The payment data returned by Google Pay.
 */
@Serializable
internal data class PaymentDataResponse(
    @SerialName("paymentMethodData")
    val data: PaymentMethodDataResponse
)
