/*
 * Provides the palette through a static composition local that defaults to ContentColorDefaults,
 * and maps a background color to the content color drawn on it.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

val LocalContentColor: ProvidableCompositionLocal<Colors> = staticCompositionLocalOf(ContentColorDefaults)

@Composable
fun contentColorFor(backgroundColor: Color): Color {

    val colors = LocalContentColor.current
    // Both primary slots give onPrimary and both secondary slots give onSecondary. The first
    // matching branch wins, so if two slots hold the same color, the earlier slot decides.
    val contentColor = when (backgroundColor) {
        colors.primary -> colors.onPrimary
        colors.primaryVariant -> colors.onPrimary
        colors.secondary -> colors.onSecondary
        colors.secondaryVariant -> colors.onSecondary
        colors.background -> colors.onBackground
        colors.surface -> colors.onSurface
        colors.error -> colors.onError
        else -> Color.Unspecified
    }
    // Colors outside the palette fall back to the color provided by the composition
    return if (contentColor != Color.Unspecified) contentColor else LocalColor.current
}
