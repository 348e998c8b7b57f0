/*
 * Supplies one fixed default palette as a function object, so it can serve directly as the default
 * factory for the content-color composition local; every call builds a new Colors.
 */
package unnamed

import androidx.compose.ui.graphics.Color

object ContentColorDefaults : () -> Colors {
    override fun invoke(): Colors = Colors(
        primary = Color(0xFF6200EE),
        primaryVariant = Color(0xFF3700B3),
        secondary = Color(0xFF03DAC6),
        secondaryVariant = Color(0xFF018786),
        background = Color.White,
        surface = Color.White,
        error = Color(0xFFB00020),
        onPrimary = Color.White,
        onSecondary = Color.Black,
        onBackground = Color.Black,
        onSurface = Color.Black,
        onError = Color.White
    )
}
