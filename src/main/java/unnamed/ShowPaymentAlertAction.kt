package unnamed

import com.calrarex.payments.methodselector.menu.MenuPaymentMethodsSelectorHostFragment
import telsanix.client.core.alert.AlertFragment
import telsanix.taxi.isq.R

class ShowPaymentAlertAction(
    val fragment: MenuPaymentMethodsSelectorHostFragment
) : (String, Boolean) -> Unit {

    /**
     * The toggle value is passed on to the dismiss action, so it takes effect only once the alert
     * is dismissed.
     */
    override fun invoke(
        message: String,
        toggle: Boolean
    ) {
        AlertFragment.show(
            fragment,
            R.id.action_menuPaymentMethodsSelectorHostFragment_to_alertFragment,
            message,
            onDismiss = MenuPaymentMethodsSelectorToggleAction(
                toggle,
                fragment
            )
        )
    }
}
