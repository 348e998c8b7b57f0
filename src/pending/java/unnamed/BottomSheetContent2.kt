/*
 * Shows a news list in a bottom sheet dialog. showItemPicker collects the view model's state and
 * passes it, with the sheet's expansion flag, to NewsHeader. NewsHeader draws a title and, only
 * while the sheet is expanded, one ItemListContent card per item. Tapping a card runs that card's
 * onDismiss, which NewsHeader wires to onItemSelected for the item, so the selection goes back up
 * to the caller.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.asStateFlow

/**
 * onDismiss goes only to the dialog, while each item tap calls onItemSelected with that item.
 */
@Composable
public fun showItemPicker(
    viewModel: NewsListViewModel,
    onDismiss: () -> Unit,
    onItemSelected: (NewsAbstract) -> Unit,
) {
    // The collected State is read inside the content lambda, so the header recomposes with each
    // new view model state.
    val state = viewModel.state.asStateFlow().collectAsState()
    BottomSheetDialog(
        Modifier.fillMaxSize(),
        Modifier.fillMaxSize(),
        onDismiss = onDismiss,
        content = { bottomSheetState ->
            NewsHeader(
                state = state.value,
                onItemSelected = onItemSelected,
                isExpanded = bottomSheetState.isExpanded
            )
        }
    )
}

/**
 * Draws one item's title on a rounded, elevated card; tapping anywhere on the card calls
 * onDismiss.
 */
@Composable
fun ItemListContent(
    news: NewsAbstract,
    onDismiss: () -> Unit,
) {
    Box(Modifier) {
        ClickableSurface(
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = surfaceColor(),
            elevation = 1.dp,
        ) {
            ClickableOverlay(news.title)
        }
    }
}

@Composable
fun NewsHeader(
    state: NewsListViewModel.UiState,
    onItemSelected: (NewsAbstract) -> Unit,
    isExpanded: Boolean,
) {
    Column(Modifier.fillMaxSize()) {
        // Falls back to the key when the lookup fails or yields nothing
        val title = runCatching { StringResources.of("news").get("news") }.getOrNull()
        TextLabel(text = title ?: "news")
        Box(Modifier.fillMaxSize().background(Color(0xFFF0F0F0))) {
            // Qualified with the Column receiver so the Column-scoped AnimatedVisibility overload
            // is used from inside the Box.
            this@Column.AnimatedVisibility(visible = isExpanded) {
                Column {
                    state.items.forEach { item ->
                        ItemListContent(item, onDismiss = { onItemSelected(item) })
                    }
                }
            }
        }
    }
}
