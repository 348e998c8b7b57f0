/*
 * Converts a chosen payment card into navigation from the payment-method menu screen to the
 * card-actions screen. Each invoke passes the card and that navigation action id to
 * navigateToCardActions.
 */
package unnamed

import com.calrarex.payments.cardactions.CardActionsHostFragment
import com.calrarex.payments.methodselector.menu.MenuPaymentMethodsSelectorHostFragment
import kotlin.jvm.internal.Lambda
import telsanix.client.domain.payments.PaymentMethod
import telsanix.taxi.isq.R

class CardSelectedAction(
    val fragment: MenuPaymentMethodsSelectorHostFragment,
) : Lambda<Unit>(1), Function1<PaymentMethod.Card, Unit> {

    override fun invoke(card: PaymentMethod.Card) {
        // The with block makes CardActionsHostFragment's companion the receiver, so its
        // navigateToCardActions can be called on the menu fragment.
        with(CardActionsHostFragment) {
            fragment.navigateToCardActions(
                R.id.action_menuPaymentMethodsSelectorHostFragment_to_cardActionsHostFragment,
                card,
            )
        }
    }
}
