/*
 * Serializable request combining merchant, allowed payment methods and transaction details;
 * apiVersion and apiVersionMinor default to 2 and 0.
 */
package com.calrarex.domain.payments.google_pay.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class PaymentDataRequest(
    val apiVersion: Int = 2,
    val apiVersionMinor: Int = 0,
    val merchantInfo: MerchantInfo,
    val allowedPaymentMethods: List<GPayPaymentMethod>,
    val transactionInfo: TransactionInfo,
)
