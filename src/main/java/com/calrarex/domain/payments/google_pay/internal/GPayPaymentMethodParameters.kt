/*
 * Holds card parameters serialized under the JSON keys allowedAuthMethods and allowedCardNetworks,
 * not the Kotlin property names.
 */
package com.calrarex.domain.payments.google_pay.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class GPayPaymentMethodParameters(
    @SerialName("allowedAuthMethods")
    val authMethods: List<String>,
    @SerialName("allowedCardNetworks")
    val cardNetworks: List<String>
)
