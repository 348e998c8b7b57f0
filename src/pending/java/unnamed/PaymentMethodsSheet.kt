/*
 * Shows bonus history in a full-size bottom sheet dialog that recomposes from the view model's
 * state flow. The sheet always shows a header with the state's headerTitle, then a centred spinner
 * while loading, a centred padded message when the history is empty, or a lazy list built by
 * sheetItems once loaded; any other state leaves only the header.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.asStateFlow

@Composable
fun ShowSheet(
    viewModel: BonusHistoryViewModel,
    onDismiss: () -> Unit
) {
    // collectAsState turns the flow into Compose state, so every new BonusHistoryState recomposes
    // the sheet.
    val state by viewModel.state.asStateFlow().collectAsState()

    BottomSheetDialog(
        modifier = Modifier.fillMaxSize(),
        onDismiss = onDismiss,
        content = {
            RenderSheetContent(state)
        }
    )
}

@Composable
fun RenderSheetContent(state: BonusHistoryState) {
    Column(modifier = Modifier.fillMaxSize()) {
        SheetHeader(title = state.headerTitle)
        when (state) {
            is BonusHistoryState.LoadingState -> {
                Box(modifier = Modifier.fillMaxSize()) {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                        color = progressColor()
                    )
                }
            }

            is BonusHistoryState.EmptyHistoryState -> {
                Box(modifier = Modifier.fillMaxSize()) {
                    Text(
                        text = state.title,
                        modifier = Modifier.align(Alignment.Center).padding(24.dp),
                        textAlign = TextAlign.Center,
                        style = emptyTextStyle()
                    )
                }
            }

            is BonusHistoryState.LoadedHistoryState -> {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Items come from sheetItems, an extension on the LazyColumn scope; the lazy
                    // layout composes only visible rows.
                    sheetItems(state)
                }
            }

            else -> {}
        }
    }
}
