/*
 * Shows an alert with the message for the stored fragment and action id. Dismissing it runs a
 * toggle action built from the flag and view model.
 */
package unnamed

import androidx.fragment.app.Fragment
import telsanix.client.core.alert.AlertFragment

class ShowPaymentAlertAction(
    val fragment: Fragment,
    val viewModel: PaymentMethodsViewModel,
    val actionId: Int,
) : (String, Boolean) -> Unit {

    override fun invoke(
        message: String,
        toggle: Boolean
    ) {
        AlertFragment.show(
            fragment,
            actionId,
            message,
            onDismiss = MenuPaymentMethodsSelectorToggleAction(
                toggle,
                viewModel
            )
        )
    }
}
