/*
 * Sets the view model's state to Loading, calls checkPayment on the IO dispatcher with the
 * recipient and the form's amount, then sets Loaded and sends a Success or Error event with a
 * localized string. If checkPayment throws, the exception leaves send() and the state stays
 * Loading.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BonusTransferSendCoroutine(
    private val viewModel: BonusTransferViewModel,
    private val recipient: String
) {

    suspend fun send() {
        viewModel.state.value = BonusTransferViewModel.State.Loading

        val result = withContext(Dispatchers.IO) {
            val form = viewModel.form().value
            viewModel.bonusesService.checkPayment(
                recipient,
                form.amount,
            )
        }

        viewModel.state.value = BonusTransferViewModel.State.Loaded

        // Only an explicit true counts as success; false or null data both take the error branch.
        if (result.data == true) {
            viewModel.events.send(
                BonusTransferViewModel.Event.Success(
                    ContinuationResults.strings().get("bonusTransferSuccess")
                )
            )
        } else {
            // With no error object, an empty string is still passed as the format argument.
            val error = result.error?.let { CoroutineBuilders.errorMessage(it) } ?: ""
            viewModel.events.send(
                BonusTransferViewModel.Event.Error(
                    ContinuationResults.strings().get("bonusTransferError", error)
                )
            )
        }
    }
}
