/*
 * Flattens a payment method into the cached fields. A method that is neither Card nor PinCode
 * stores only its class name, with a null token and a null pin.
 */
package unnamed

import com.calrarex.domain.payments.internal.PaymentCacheData
import telsanix.client.domain.payments.PaymentMethod

/**
 * The cached form of a selected payment method: its class name (what PaymentsServiceImpl matches
 * against PaymentMethod.X::class.simpleName), a card's token and a pin code.
 */
internal object CacheMapper {
    fun toCacheData(method: PaymentMethod): PaymentCacheData = PaymentCacheData(
        method::class.simpleName ?: "",
        (method as? PaymentMethod.Card)?.token,
        (method as? PaymentMethod.PinCode)?.pinCode
    )
}
