/*
 * Selects a pin-code payment method built from the given pin.
 */
package unnamed

import telsanix.client.domain.payments.PaymentMethod

internal suspend fun PinCodeViewModel.PinCodeConfirmCoroutine(
    pinCode: String,
) {
    paymentsService.selectMethod(PaymentMethod.PinCode(pinCode))
}
