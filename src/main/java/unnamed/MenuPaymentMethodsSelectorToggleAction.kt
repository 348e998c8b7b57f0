package unnamed

import com.calrarex.payments.methodselector.menu.MenuPaymentMethodsSelectorHostFragment
import kotlin.jvm.internal.Lambda

/**
 * Invoked with one ignored argument; adds a card only when constructed with isVisible true.
 */
class MenuPaymentMethodsSelectorToggleAction(val isVisible: Boolean, val fragment: MenuPaymentMethodsSelectorHostFragment) : Lambda<Unit>(1), Function1<Any, Unit> {
	
	override fun invoke(it: Any) {
		if (isVisible) {
			fragment.viewModel.addCard(true)
		}
	}
}
