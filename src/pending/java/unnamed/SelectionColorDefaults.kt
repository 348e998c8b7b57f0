/*
 * Selection styling: a 16 dp handle size and a background color made from the theme's onSurface at
 * 0.32 alpha.
 */
package unnamed

import androidx.compose.runtime.Composable

object SelectionColorDefaults {
    val handleSizeDp = 16.0f

    @Composable
    fun getSelectionBackgroundColor(): Long {
        return Color2.withAlpha(
            LocalAppColors.current.onSurface,
            0.32f
        )
    }
}
