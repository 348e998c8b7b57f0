/*
 * Holds the gateway name and merchant id, serialized under these same property names.
 */
package com.calrarex.domain.payments.google_pay.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class GateWayTokenizationSpecificationParams(
    val gateway: String,
    val gatewayMerchantId: String
)
