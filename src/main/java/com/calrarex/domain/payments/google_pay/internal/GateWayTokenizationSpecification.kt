/*
 * Pairs a tokenization type string with its gateway parameters for JSON serialization.
 */
package com.calrarex.domain.payments.google_pay.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class GateWayTokenizationSpecification(
    val type: String,
    val parameters: GateWayTokenizationSpecificationParams
)
