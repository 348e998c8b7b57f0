package telsanix.client.domain.payments.google_pay.internal

import kotlinx.serialization.Serializable

/**
 * An object that contains information about the merchant, such as the merchant ID.
 */
@Serializable
internal data class MerchantInfo(
    val merchantId: String,
    val merchantName: String
)
