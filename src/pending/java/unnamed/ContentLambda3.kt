/*
 * Composable restart lambda holding EntranceActions arguments, calling it again with the saved
 * changed flags plus bit 1 and ignoring the force argument.
 */
package unnamed

import androidx.compose.runtime.Composer

class ContentLambda3(
    private val state: EntrancesViewModel.UiState,
    private val onTextChanged: (String) -> Unit,
    private val onSubmit: (String) -> Unit,
    private val changed: Int
) : Function2<Composer, Int, Unit> {

    // Runs EntranceActions again when its recompose scope restarts
    override fun invoke(composer: Composer, force: Int) {
        EntranceActions(state, onTextChanged, onSubmit, composer, changed or 1)
    }
}
