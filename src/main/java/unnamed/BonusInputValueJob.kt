/*
 * Passes its stored amount to the view model's applyInputValue when run is called.
 */
package unnamed

class BonusInputValueJob(private val viewModel: BonusTransferViewModel, private val amount: Double) {

    suspend fun run() {
        viewModel.applyInputValue(amount)
    }
}
