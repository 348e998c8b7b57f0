package unnamed

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Shows the profile state's title as one line of bold text.
 */
@Composable
fun ScreenContentComposable(config: ProfileState) {
	Text(config.title, style = textStyle(bold = true))
}
