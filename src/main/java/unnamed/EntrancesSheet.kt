/*
 * Shows an entrance picker in a bottom-sheet dialog fed by the view model's hint state.
 * EntrancesScreen swaps in Idle while the sheet is hidden and passes the state to EntranceActions.
 * For Idle that draws a spinner; for Loaded it draws a text field over autocomplete rows built by
 * PlaceholderText. Text edits go to the view model, a chosen row or the typed text goes to
 * onDismiss, and dismissing the sheet sends null.
 */
package unnamed

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.zIndex
import kotlinx.coroutines.flow.asStateFlow

@Composable
fun EntrancesScreen(viewModel: EntrancesViewModel, onDismiss: (String?) -> Unit) {
    // asStateFlow needs hintState to be a MutableStateFlow; each emission from it recomposes the
    // sheet.
    val hintState by viewModel.hintState.asStateFlow().collectAsState()

    // Closing without a choice reports null, so the caller can tell a cancel from a submitted
    // string.
    BottomSheetDialog(
        Modifier.fillMaxSize(),
        Modifier.fillMaxSize(),
        onDismiss = { onDismiss(null) },
    ) { bottomSheetState ->
        // While the sheet is hidden the content is shown in its loading state
        val state = if (bottomSheetState.isVisible) hintState else EntrancesViewModel.UiState.Idle
        EntranceActions(
            state = state,
            onSubmit = onDismiss,
            onTextChanged = { viewModel.onTextChanged(it) }
        )
    }
}

@Composable
fun EntranceActions(
    state: EntrancesViewModel.UiState,
    onSubmit: (String) -> Unit,
    onTextChanged: (String) -> Unit
) {
    // The typed text persists across recompositions and state changes. Before any typing it is
    // empty, so Continue then submits an empty string.
    val value = remember { mutableStateOf("") }
    // The keyboard height goes through pxToDp and is clamped at zero, so the bottom padding is
    // never negative.
    val keyboardHeight = rememberKeyboardState().height
    // Keeps the content above the on-screen keyboard
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = max(0.dp, keyboardHeight.value.pxToDp()))
    ) {
        // If the lookup throws or yields null, the literal title is used.
        SheetTitle(text = runCatching { Localization["entrances"]["enterEntrance"] }.getOrNull() ?: "Entrances")
        // States other than Idle and Loaded draw nothing here, leaving only the title and the
        // button.
        when (state) {
            EntrancesViewModel.UiState.Idle -> Box(modifier = Modifier.fillMaxWidth().background(SheetBackground).zIndex(1f)) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = AccentColor)
            }
            is EntrancesViewModel.UiState.Loaded -> {
                // Each edit updates the local text before notifying the view model. The Loaded
                // hint serves as the field label.
                TextLabel(
                    modifier = Modifier.fillMaxWidth().background(SheetBackground).padding(horizontal = 12.dp, vertical = 8.dp),
                    text = value.value,
                    onValueChange = {
                        value.value = it
                        onTextChanged(it)
                    },
                    label = state.customSelectionHint
                )
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().background(SheetBackground).zIndex(1f)
                ) {
                    // Tapping a row submits that suggestion, not the text in the field.
                    items(state.autocomplete) { item ->
                        PlaceholderText(text = item, onClick = { onSubmit(item) })
                    }
                }
            }
            else -> {}
        }
        // The button is enabled only for Loaded with canContinue true, so it stays disabled while
        // Idle even if text was typed.
        PrimaryButton(
            modifier = Modifier.fillMaxWidth().background(SheetBackground).padding(horizontal = 12.dp, vertical = 8.dp),
            onClick = {
                onSubmit(value.value)
            },
            text = runCatching { Localization["core-actions", "continue"] }.getOrNull() ?: "Continue",
            enabled = state is EntrancesViewModel.UiState.Loaded && state.canContinue
        )
    }
}

/**
 * Declared on LazyItemScope because animateItemPlacement exists only there, hence the experimental
 * opt-in. Each row is ripple-clickable padded text above a separator.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LazyItemScope.PlaceholderText(text: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(),
                onClick = onClick
            )
            .animateItemPlacement()
    ) {
        Text(text = text, modifier = Modifier.padding(12.dp), style = listItemTextStyle())
        // One-pixel separator below each item
        Image(painter = ColorPainter(Color.LightGray), contentDescription = "TODO", modifier = Modifier.height(1.dp))
    }
}
