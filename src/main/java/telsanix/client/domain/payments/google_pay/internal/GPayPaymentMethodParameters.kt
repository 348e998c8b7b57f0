/*
 * Carries the allowed auth methods and card networks, serialized under allowedAuthMethods and
 * allowedCardNetworks.
 */
package telsanix.client.domain.payments.google_pay.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class GPayPaymentMethodParameters(
    @SerialName("allowedAuthMethods")
    val authMethods: List<String>,
    @SerialName("allowedCardNetworks")
    val cardNetworks: List<String>
)
