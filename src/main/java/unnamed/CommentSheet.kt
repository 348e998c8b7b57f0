/*
 * Shows a bottom-sheet dialog for writing a comment. CommentDialog opens the sheet and wraps the
 * caller's accept callback in CommentAcceptAction, along with a remembered coroutine scope and the
 * sheet state. CommentInput keeps the typed text, focuses its field once, and raises its column
 * above the bottom window inset. When the button is pressed, it passes the current text to that
 * action.
 */
package unnamed

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.dp
import kotlin.math.max

@Composable
fun CommentDialog(
    onDismiss: () -> Unit,
    onAcceptClick: (String) -> Unit,
) {
    // The same scope is kept across recompositions, and it goes into CommentAcceptAction together
    // with the sheet state.
    val scope = rememberCoroutineScope()
    BottomSheetDialog(onDismiss = onDismiss) { state ->
        CommentInput(onAcceptClick = CommentAcceptAction(scope, onAcceptClick, state))
    }
}

@Composable
fun CommentInput(
    onAcceptClick: (String) -> Unit,
) {
    var commentText by remember { mutableStateOf("") }
    // Lift the content by the animated bottom inset.
    val bottomPadding by animateDpAsState(max(0, pxToDp(rememberWindowInsets().bottom.value)).dp)
    val focusRequester = remember { FocusRequester() }

    // Because the key is Unit, focus is requested only once, when the input enters composition,
    // and not after each keystroke.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    Column(
        Modifier
            .fillMaxWidth()
            .padding(bottom = bottomPadding)
    ) {
        SheetTitle(text = "Комментарий")
        Spacer(
            Modifier
                .fillMaxWidth()
                .withStyle(contentStyle())
                .padding(4.dp)
        )
        InputField(
            modifier = Modifier
                .fillMaxWidth()
                .withStyle(contentStyle())
                .padding(horizontal = 12.dp)
                .focusRequester(focusRequester),
            value = commentText,
            onValueChange = { commentText = it },
        )
        PrimaryButton(
            modifier = Modifier
                .fillMaxWidth()
                .withStyle(contentStyle())
                .padding(12.dp),
            onClick = {
                onAcceptClick(commentText)
            },
            text = "Готово",
        )
    }
}
