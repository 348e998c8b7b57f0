/*
 * Closes the payment-method selector by popping the current destination off the host fragment's
 * navigation back stack.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import com.calrarex.payments.methodselector.bottomsheet.PaymentMethodsSelectorHostFragment

class FragmentDismissAction(
    private val fragment: PaymentMethodsSelectorHostFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.findNavController().popBackStack()
    }
}
