/*
 * Readiness request body. The public constructor fixes apiVersion to 2 and apiVersionMinor to 0,
 * and takes only the list of allowed payment methods.
 */
package telsanix.client.domain.payments.google_pay.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class IsReadyToPayConfiguration private constructor(
    @SerialName("apiVersion")
    val ver: Int,
    @SerialName("apiVersionMinor")
    val verMinor: Int,
    val allowedPaymentMethods: List<GPayPaymentMethod>
) {
    constructor(allowedPaymentMethods: List<GPayPaymentMethod>) : this(
        ver = 2,
        verMinor = 0,
        allowedPaymentMethods = allowedPaymentMethods
    )
}
