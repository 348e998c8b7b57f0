/*
 * Installs a pointer-input block. A GestureHolder runs the suspend content as its
 * PointerInputScope and is returned as the modifier, and the block restarts whenever the holder or
 * any key changes.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration

class ComposedModifier2(
    private val keys: Array<out Any?>,
    private val content: suspend PointerInputScope.() -> Unit,
) {
    @Composable
    fun composed(modifier: Modifier): Modifier {
        val density = LocalDensity.current
        val viewConfiguration = LocalViewConfiguration.current
        // A new holder is created only when the density changes; a changed view configuration on
        // its own keeps the old holder.
        val gestureHolder = remember(density) { GestureHolder(viewConfiguration, density) }

        LaunchedEffect(gestureHolder, *keys) {
            content(gestureHolder)
        }

        return gestureHolder
    }
}
