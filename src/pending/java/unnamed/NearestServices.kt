/*
 * Compose screens for a bottom sheet that searches nearby firms. NearestServicesDialog reads the
 * view model's state and passes it down through the bottom sheet to SearchContent. SearchContent
 * stacks a header, a search field and Content. Every edit to the field goes to the view model,
 * whose new state flows back into Content. Content shows a spinner, a message or the result list,
 * depending on the state. Picking a firm hides the sheet before the selection reaches the caller.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import kotlinx.coroutines.launch

@Composable
fun Content(state: NearestServicesState = NearestServicesState.Loading, onSelectFirm: suspend (PersonalProfile) -> Unit = {}, bottomPadding: Dp = 0.dp, visible: Boolean = false) {
    // While the sheet is not visible only the progress indicator is shown
    if (!visible) {
        LoadingIndicator(bottomPadding)
    } else {
        when (state) {
            is NearestServicesState.Loading -> LoadingIndicator(bottomPadding)
            is NearestServicesState.Error -> Box(
                modifier = Modifier.fillMaxSize().background(Color.SheetBackground).padding(bottom = bottomPadding)
            ) {
                // The bottom padding here and in the other boxes comes from the keyboard height,
                // which keeps the centred message above the keyboard.
                Text(text = state.message, modifier = Modifier.align(Alignment.Center), style = TextStyle.sheetText)
            }
            is NearestServicesState.Success -> LoadedContent(destinations = state.destinations, onSelectFirm = onSelectFirm)
            is NearestServicesState.Empty -> Box(
                modifier = Modifier.fillMaxSize().background(Color.SheetBackground).padding(bottom = bottomPadding)
            ) {
                Text(text = state.message, modifier = Modifier.align(Alignment.Center), style = TextStyle.sheetText)
            }
        }
    }
}
@Composable
fun LoadedContent(destinations: List<NearestServicesState.Success.Item> = emptyList(), onSelectFirm: suspend (PersonalProfile) -> Unit = {}) {
    // onSelectFirm is a suspend function but click handlers are not, so each click launches it in
    // this scope. That work is cancelled if LoadedContent leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    LazyColumn(modifier = Modifier.fillMaxSize().background(Color.SheetBackground)) {
        // Keying rows by id lets LazyColumn keep each row's state as search results change. The
        // ids must be unique, because LazyColumn rejects duplicate keys.
        items(items = destinations, key = { it.id }) { item ->
            NearestServiceItem(item = item, onClick = { coroutineScope.launch { onSelectFirm(item.firm) } })
        }
    }
}
@Composable
fun LoadingIndicator(bottomPadding: Dp) {
    Box(modifier = Modifier.fillMaxSize().background(Color.SheetBackground).padding(bottom = bottomPadding)) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = Color.Accent)
    }
}

@Composable
fun NearestServicesDialog(viewModel: NearestServicesViewModel, onDismiss: () -> Unit, onSelectFirm: (PersonalProfile) -> Unit) {
    // Each new value from the view model's state triggers recomposition of the whole sheet below.
    val state by viewModel.state.collectAsState()
    NearestServicesBottomSheet(
        state = state,
        onDismiss = onDismiss,
        onSelectFirm = onSelectFirm,
        onSearch = { viewModel.search(it) }
    )
}

@Composable
fun NearestServicesBottomSheet(state: NearestServicesState = NearestServicesState.Error("\u041a\u0430\u0431\u0437\u0434\u0430 \u043f\u0440\u0438\u0448\u043b\u0430!"), onDismiss: () -> Unit = {}, onSelectFirm: (PersonalProfile) -> Unit = {}, onSearch: (String) -> Unit = {}) {
    val coroutineScope = rememberCoroutineScope()
    BottomSheetDialog(Modifier.fillMaxSize(), Modifier.fillMaxSize(), onDismiss) { bottomSheetState ->
        SearchContent(
            state = state,
            onSelectFirm = { firm ->
                coroutineScope.launch {
                    // The sheet is hidden first, so the caller gets the firm only after hide
                    // returns.
                    bottomSheetState.hide()
                    onSelectFirm(firm)
                }
            },
            onSearch = onSearch,
            visible = bottomSheetState.isVisible
        )
    }
}

@Composable
fun SearchContent(state: NearestServicesState, onSelectFirm: (PersonalProfile) -> Unit, onSearch: (String) -> Unit, visible: Boolean) {
    // The query text is remembered locally and survives recomposition. The view model sees it only
    // through onSearch.
    val textField = remember { mutableStateOf("") }
    // The keyboard height feeds the bottom padding of Content.
    val keyboardHeight = rememberKeyboardState().height
    Column(modifier = Modifier.fillMaxWidth()) {
        SheetHeader(title = state.title)
        // The field holds one line, and every change sends the full current text to onSearch.
        TextField(
            value = textField.value,
            onValueChange = {
                textField.value = it
                onSearch(it)
            },
            modifier = Modifier.fillMaxWidth().background(Color.SheetBackground).padding(8.dp),
            textStyle = TextStyle.sheetText,
            placeholder = { SearchPlaceholder(state = state) },
            maxLines = 1,
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.SheetBackground,
                cursorColor = Color.Accent,
                focusedIndicatorColor = Color.Accent
            )
        )
        // The bottom padding is the keyboard height in dp, clamped at zero. For example, if pxToDp
        // gives -4.dp, the padding becomes 0.dp.
        Content(
            state = state,
            onSelectFirm = { onSelectFirm(it) },
            bottomPadding = max(0.dp, keyboardHeight.value.pxToDp()),
            visible = visible
        )
    }
}
