package unnamed

import androidx.compose.runtime.Composable

/**
 * Passes the string callback unchanged to CommentInput.
 */
@Composable
fun SingleStringComposable(content: (String) -> Unit) {
	CommentInput(content)
}
