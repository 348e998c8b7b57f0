/*
 * Wraps a gateway name and a merchant id into a tokenization specification. The public constructor
 * fixes its type to PAYMENT_GATEWAY.
 */
package telsanix.client.domain.payments.google_pay.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class GateWayTokenizationSpecification private constructor(
    val type: String,
    val parameters: GateWayTokenizationSpecificationParams
) {
    constructor(
        parameters: GateWayTokenizationSpecificationParams
    ) : this("PAYMENT_GATEWAY", parameters)

    companion object {
        // Builds the params from the two strings and passes them to the public constructor, so the
        // type is PAYMENT_GATEWAY.
        fun create(
            gateway: String,
            gatewayMerchantId: String
        ): GateWayTokenizationSpecification {
            return GateWayTokenizationSpecification(
                GateWayTokenizationSpecificationParams(gateway, gatewayMerchantId)
            )
        }
    }
}
