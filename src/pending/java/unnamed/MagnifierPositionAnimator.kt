/*
 * Turns reads of the center position into a snapshot flow and passes each new offset to a
 * collector, which animates or snaps the animatable and launches any animation in the given scope.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

/**
 * Listens to [centerPosition] and moves [onPositionChanged] to each new value.
 */
internal class MagnifierPositionAnimator(
    private val centerPosition: State<Offset>,
    private val onPositionChanged: Animatable<Offset, AnimationVector2D>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        snapshotFlow(CurrentPositionProvider(centerPosition))
            .collect(MagnifierPositionCollector(onPositionChanged, scope))
    }
}
