/*
 * Exposes a Compose Offset state as a function reading its current value per call.
 */
package unnamed

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

internal class PositionProvider(private val position: State<Offset>) : () -> Offset {
    override fun invoke(): Offset {
        return position.value
    }
}
