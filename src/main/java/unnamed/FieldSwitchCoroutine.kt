/*
 * Emits a copy of the input state with both field texts replaced and focus set by fieldIndex (0
 * first field, 1 second, anything else neither), then refreshes the view state.
 */
package unnamed

class FieldSwitchCoroutine(
    private val viewModel: OneRowSearchViewModel,
    private val fieldIndex: Int,
    private val fromText: String,
    private val toText: String
) {
    suspend operator fun invoke() {
        viewModel.inputStateFlow.emit(
            viewModel.inputState.value.copy(
                firstFieldText = fromText,
                isFirstFieldFocused = fieldIndex == 0,
                secondFieldText = toText,
                isSecondFieldFocused = fieldIndex == 1,
            )
        )

        viewModel.refreshViewState()
    }
}
