/*
 * Composable wrapper that stacks the optional content above a padded slot in a full-width column,
 * and is called like a function during composition.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class ContentLambda(
    private val content: (@Composable () -> Unit)?,
    private val contentWithScope: @Composable (PaddingValues) -> Unit,
    private val elevation: Dp,
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.fillMaxWidth()) {
            content?.invoke()
            // The elevation becomes bottom padding for the slot, so an elevation of 8.dp leaves
            // 8.dp clear below it.
            contentWithScope(PaddingValues(bottom = elevation))
        }
    }
}
