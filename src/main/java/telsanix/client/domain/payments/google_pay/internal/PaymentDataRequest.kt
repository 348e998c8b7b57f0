package telsanix.client.domain.payments.google_pay.internal

import kotlinx.serialization.Serializable

/**
 * A Google Pay API payment data request.
 *
 * [apiVersion] and [apiVersionMinor] are only written when they differ from their defaults,
 * unless the format asks for defaults to be encoded.
 */
@Serializable
internal data class PaymentDataRequest(
    val apiVersion: Int = 2,
    val apiVersionMinor: Int = 0,
    val merchantInfo: MerchantInfo,
    val allowedPaymentMethods: List<GPayPaymentMethod>,
    val transactionInfo: TransactionInfo
)
