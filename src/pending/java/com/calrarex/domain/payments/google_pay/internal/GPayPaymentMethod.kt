/*
 * Builds the serializable card payment method for Google Pay, nesting the parameters and
 * tokenization specification types. The create function assembles the whole tree in one call. Card
 * networks come from GPayDefaults, while the gateway, merchant id and auth methods come from the
 * caller.
 */
package com.calrarex.domain.payments.google_pay.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.GPayDefaults

@Serializable
internal data class GPayPaymentMethod(
    val type: String,
    val parameters: GPayPaymentMethodParameters,
    @SerialName("tokenizationSpecification")
    val specification: GateWayTokenizationSpecification
) {
    companion object {
        /**
         * The caller's auth method list is passed through unchanged, and an empty list is not
         * rejected here.
         */
        fun create(
            gateway: String,
            gatewayMerchantId: String,
            allowedAuthMethods: List<String>
        ): GPayPaymentMethod {
            val parameters = GPayPaymentMethodParameters(
                authMethods = allowedAuthMethods,
                cardNetworks = GPayDefaults.cardNetworks
            )

            // The tokenization type is always PAYMENT_GATEWAY, so the caller's values fill only
            // the gateway parameters.
            val specification = GateWayTokenizationSpecification(
                type = "PAYMENT_GATEWAY",
                parameters = GateWayTokenizationSpecificationParams(
                    gateway = gateway,
                    gatewayMerchantId = gatewayMerchantId
                )
            )

            // The method type is always CARD.
            return GPayPaymentMethod(
                type = "CARD",
                parameters = parameters,
                specification = specification
            )
        }
    }
}
