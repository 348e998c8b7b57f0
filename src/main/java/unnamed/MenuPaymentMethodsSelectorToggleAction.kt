package unnamed

import kotlin.jvm.internal.Lambda

/**
 * Ignores its argument and asks the view model to add a card, but only when isVisible was true.
 */
class MenuPaymentMethodsSelectorToggleAction(val isVisible: Boolean, val viewModel: PaymentMethodsViewModel) : Lambda<Unit>(1), Function1<Any, Unit> {
	
	override fun invoke(it: Any) {
		if (isVisible) {
			viewModel.addCard(true)
		}
	}
}
