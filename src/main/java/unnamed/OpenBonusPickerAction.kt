/*
 * Click action for the payment method selector. Invoking it navigates from the selector host
 * fragment to the bonus picker, using the selector-to-picker navigation action and opening the
 * picker in FixedMode.
 */
package unnamed

import com.calrarex.bonuspicker.BonusPickerHostFragment
import com.calrarex.payments.methodselector.bottomsheet.PaymentMethodsSelectorHostFragment
import telsanix.taxi.isq.R

class OpenBonusPickerAction(private val fragment: PaymentMethodsSelectorHostFragment) : Function0<Unit> {
	override fun invoke() {
		BonusPickerHostFragment.navigate(
			fragment = fragment,
			idAction = R.id.action_paymentMethodsSelectorHostFragment_to_bonusPickerHostFragment,
			args = BonusPickerViewModel.PickerMode.FixedMode
		)
	}
}
