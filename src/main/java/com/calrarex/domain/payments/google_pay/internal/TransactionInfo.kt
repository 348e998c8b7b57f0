/*
 * Serializable price and currency details for a transaction.
 */
package com.calrarex.domain.payments.google_pay.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransactionInfo(
    val currencyCode: String,
    val totalPriceStatus: String,
    @SerialName("totalPrice")
    val price: String,
)
