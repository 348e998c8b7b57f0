package unnamed

import kotlinx.coroutines.withContext

class SelectMethodJob(
    private val viewModel: PaymentMethodsViewModel,
    private val selection: PaymentMethodsViewModel.State.PaymentMethodItem
) {

    suspend fun run() {
        // The save runs on the mx0.a context, and run suspends until it returns.
        withContext(mx0.a) {
            SelectedMethodSaveJob(viewModel, selection).run()
        }
    }

    class SelectedMethodSaveJob(
        private val viewModel: PaymentMethodsViewModel,
        private val selection: PaymentMethodsViewModel.State.PaymentMethodItem
    ) {
        suspend fun run() {
            // Persists the method tied to the chosen item, not the item itself.
            viewModel.paymentsService.selectPaymentMethod(
                selection.associatedMethod
            )
        }

    }
}
