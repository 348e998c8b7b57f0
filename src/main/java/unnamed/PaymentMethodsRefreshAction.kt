package unnamed

import androidx.lifecycle.viewModelScope
import com.calrarex.payments.methodselector.menu.MenuPaymentMethodsSelectorHostFragment
import kotlinx.coroutines.launch

internal class PaymentMethodsRefreshAction(
    private val fragment: MenuPaymentMethodsSelectorHostFragment
) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.viewModel
        // The refresh runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModel.viewModelScope.launch {
            viewModel.refreshPaymentMethods()
        }
    }
}
