/*
 * Emits a copy of the view model's state whose entrance field content is the given text, with
 * surrounding whitespace trimmed.
 */
package unnamed

class ApplyEntranceJob(private val viewModel: CustomAddressViewModel, private val text: String) {
    suspend fun run() {
        viewModel.stateHolder.emit(viewModel.state.value.copy(
            entranceField = viewModel.state.value.entranceField.copy(
                content = text.trim().toString()
        )))
    }
}
