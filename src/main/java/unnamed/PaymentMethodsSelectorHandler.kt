/*
 * Takes a card chosen in the payment methods selector and navigates the host fragment to the card
 * actions screen. It uses CardActionsHostFragment's navigateToCardActions extension, which with
 * brings into scope, and passes the card along.
 */
package unnamed

import com.calrarex.payments.cardactions.CardActionsHostFragment
import com.calrarex.payments.methodselector.bottomsheet.PaymentMethodsSelectorHostFragment
import telsanix.client.domain.payments.PaymentMethod

internal class PaymentMethodsSelectorHandler(
    private val fragment: PaymentMethodsSelectorHostFragment
) : Function1<PaymentMethod.Card, Unit> {
    override fun invoke(card: PaymentMethod.Card) {
        with(CardActionsHostFragment) {
            fragment.navigateToCardActions(
                telsanix.taxi.isq.R.id.action_paymentMethodsSelectorHostFragment_to_cardActionsHostFragment,
                card
            )
        }
    }
}
