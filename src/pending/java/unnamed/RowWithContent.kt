package unnamed

import androidx.compose.runtime.Composable

@Composable
fun RowWithContent(content: @Composable RowScope.() -> Unit) {
    // The row fills all the space it is given and centers its children vertically.
    Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
        content()
    }
}
