/*
 * Receives each new magnifier position and updates the offset animatable, either launching an
 * animation or snapping at once. Because launch returns without waiting, emit does not block on
 * the animation, while snapTo suspends the collector until the value is set.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.isSpecified
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class MagnifierPositionCollector(
    private val onPositionChanged: Animatable<Offset, AnimationVector2D>,
    private val scope: CoroutineScope,
) : FlowCollector<Offset> {
    override suspend fun emit(value: Offset) {
        // Example: going from (10, 20) to (30, 20) snaps because y is equal, while (10, 20) to
        // (10, 40) animates. An unspecified offset always snaps.
        if (
            onPositionChanged.value.isSpecified &&
            value.isSpecified &&
            onPositionChanged.value.y != value.y
        ) {
            // Vertical moves are animated in their own coroutine; all others snap
            scope.launch(
                block = MagnifierPositionEmitter(
                    onPositionChanged = onPositionChanged,
                    targetValue = value
                )
            )
        } else {
            onPositionChanged.snapTo(value)
        }
    }
}
