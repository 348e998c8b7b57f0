/*
 * Holds the gateway name and merchant id, serialized under these same property names.
 */
package telsanix.client.domain.payments.google_pay.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class GateWayTokenizationSpecificationParams(
    val gateway: String,
    val gatewayMerchantId: String
)
