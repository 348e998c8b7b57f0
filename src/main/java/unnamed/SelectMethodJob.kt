/*
 * Saves a chosen payment method: run moves to the IO dispatcher and there runs the nested save
 * job, which passes the selection's associatedMethod to the view model's
 * paymentsService.selectMethod.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelectMethodJob(
    private val viewModel: PaymentMethodsViewModel,
    private val selection: PaymentMethodsViewModel.State.PaymentMethodItem
) {

    suspend fun run() {
        // The save runs on the IO dispatcher, and run suspends until it returns.
        withContext(Dispatchers.IO) {
            SelectedMethodSaveJob(viewModel, selection).run()
        }
    }

    /**
     * Does the save itself without switching dispatcher; the outer job supplies the IO context.
     */
    class SelectedMethodSaveJob(
        private val viewModel: PaymentMethodsViewModel,
        private val selection: PaymentMethodsViewModel.State.PaymentMethodItem
    ) {
        suspend fun run() {
            viewModel.paymentsService.selectMethod(
                selection.associatedMethod
            )
        }

    }
}
