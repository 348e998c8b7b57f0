/*
 * Callback that takes a message and shows it in an alert reached through the card actions host
 * fragment's navigation action.
 */
package unnamed

import com.calrarex.payments.cardactions.CardActionsHostFragment
import kotlin.jvm.internal.Lambda
import telsanix.client.core.alert.AlertFragment

class CardActionsShowAlertAction(val fragment: CardActionsHostFragment) : Lambda<Unit>(1), Function1<String, Unit> {
	
	override fun invoke(message: String) {
		AlertFragment.Companion.show(fragment, telsanix.taxi.isq.R.id.action_cardActionsHostFragment_to_alertFragment, message)
	}
}
