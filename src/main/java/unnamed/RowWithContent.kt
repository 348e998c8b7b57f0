/*
 * Places the caller's content in a row that fills the available space and centers its children
 * vertically; the content runs in RowScope, so it can use row-only modifiers.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize

@Composable
fun RowWithContent(content: @Composable RowScope.() -> Unit) {
    Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
        content()
    }
}
