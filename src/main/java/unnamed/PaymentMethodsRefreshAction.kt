/*
 * No-argument callback that launches refreshPaymentMethods on the payment methods view model's
 * viewModelScope each time it is invoked.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class PaymentMethodsRefreshAction(
    private val viewModel: PaymentMethodsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch {
            viewModel.refreshPaymentMethods()
        }
    }
}
