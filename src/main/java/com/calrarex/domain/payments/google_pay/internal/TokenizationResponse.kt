/*
 * Serializable holder for a single token string from tokenization.
 */
package com.calrarex.domain.payments.google_pay.internal

import kotlinx.serialization.Serializable

@Serializable
data class TokenizationResponse(
    val token: String,
)
