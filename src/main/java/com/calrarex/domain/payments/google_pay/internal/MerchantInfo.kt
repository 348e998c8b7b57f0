/*
 * Merchant identity that PaymentDataRequest serializes as its merchantInfo JSON object.
 */
package com.calrarex.domain.payments.google_pay.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class MerchantInfo(
    val merchantId: String,
    val merchantName: String,
)
