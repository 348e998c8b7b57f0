/*
 * Maps each payment method to its icon resource and its display name. Both are when-expressions
 * with no else branch, so they compile only while every PaymentMethod subtype is covered, and a
 * new subtype must be added to both. Cash and BalanceKg share an icon, as do Card and
 * CardTransfer. Only a card's name comes from its own data rather than the "payments" texts.
 */
package unnamed

import telsanix.client.domain.payments.PaymentMethod
import telsanix.taxi.isq.R

/** How payment methods are shown: their icons. */
object PaymentMethodsUi {
    fun iconRes(method: PaymentMethod): Int = when (method) {
        is PaymentMethod.Cash, is PaymentMethod.BalanceKg -> R.drawable.ic_cash_vector_new
        is PaymentMethod.Corporate -> R.drawable.ic_cash_vector_new_corp
        is PaymentMethod.PinCode -> R.drawable.ic_pin_code
        is PaymentMethod.Card, is PaymentMethod.CardTransfer -> R.drawable.ic_payment_card
        is PaymentMethod.GooglePay -> R.drawable.ic_google_pay
    }
}

/** The method's name as the interface shows it ("payments" texts); a card shows its masked number. */
fun PaymentMethod.getName(): String = when (this) {
    is PaymentMethod.Cash -> Localization.get("payments", "cash")
    is PaymentMethod.Corporate -> Localization.get("payments", "corporate")
    is PaymentMethod.PinCode -> Localization.get("payments", "pinCode")
    is PaymentMethod.Card -> mask
    is PaymentMethod.GooglePay -> Localization.get("payments", "googlePay")
    is PaymentMethod.CardTransfer -> Localization.get("payments", "cardTransfer")
    is PaymentMethod.BalanceKg -> Localization.get("payments", "balanceKg")
}
