/*
 * Decodes the payment result's top level, reading JSON key paymentMethodData into data.
 */
package com.calrarex.domain.payments.google_pay.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class PaymentDataResponse(
    @SerialName("paymentMethodData")
    val data: PaymentMethodDataResponse,
)
