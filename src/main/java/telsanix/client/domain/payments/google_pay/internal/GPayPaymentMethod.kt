/*
 * Builds one serializable card payment method. create puts the auth methods and CARD_BRANDS into
 * the parameters, and puts the gateway and merchant id into a tokenization specification. It then
 * joins the two with the type set to CARD.
 */
package telsanix.client.domain.payments.google_pay.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

import unnamed.CardBrands.CARD_BRANDS

@Serializable
internal data class GPayPaymentMethod private constructor(
    val type: String,
    val parameters: GPayPaymentMethodParameters,
    @SerialName("tokenizationSpecification")
    val specification: GateWayTokenizationSpecification
) {
    /**
     * The primary constructor is private, so callers building through this constructor or create
     * always get the type CARD.
     */
    constructor(
        parameters: GPayPaymentMethodParameters,
        specification: GateWayTokenizationSpecification
    ) : this("CARD", parameters, specification)

    companion object {
        fun create(
            gateway: String,
            gatewayMerchantId: String,
            authMethods: List<String>
        ): GPayPaymentMethod {
            val parameters = GPayPaymentMethodParameters(authMethods, CARD_BRANDS)
            val specification = GateWayTokenizationSpecification.Companion.create(
                gateway = gateway,
                gatewayMerchantId = gatewayMerchantId
            )
            return GPayPaymentMethod(parameters = parameters, specification = specification)
        }
    }
}
