/*
 * Serializable payment method with an optional card token and PIN, plus a shared Json setup.
 */
package com.calrarex.domain.payments.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
internal data class PaymentCacheData(
    val method: String,
    val cardToken: String?,
    @SerialName("pincode")
    val pinCode: String?,
) {
    companion object {
        val json = Json {
            // Unknown keys are skipped instead of failing decoding.
            this.ignoreUnknownKeys = true
            // Null fields are left out when encoding, and missing nullable fields decode as null.
            this.explicitNulls = false
        }
    }
}
