/*
 * Draws an icon button showing ToggleButtonSingletons' icon, with a click action that is
 * remembered and rebuilt only when onCheckedChange changes.
 */
package unnamed

internal class ToggleButtonContent(private val onCheckedChange: (Boolean) -> Unit) {
        @Composable
        fun content() {
            val onClick = remember(onCheckedChange) { ToggleClickAction(onCheckedChange) }
            IconButton(onClick = onClick, content = ToggleButtonSingletons.iconContent)
        }
    }
