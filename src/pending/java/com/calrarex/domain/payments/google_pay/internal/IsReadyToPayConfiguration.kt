/*
 * Serializable configuration carrying API version and allowed payment methods; ver and verMinor
 * serialize as apiVersion and apiVersionMinor.
 */
package com.calrarex.domain.payments.google_pay.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class IsReadyToPayConfiguration(
    @SerialName("apiVersion")
    val ver: Int,
    @SerialName("apiVersionMinor")
    val verMinor: Int,
    val allowedPaymentMethods: List<GPayPaymentMethod>,
)
