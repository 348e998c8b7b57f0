/*
 * Each invocation animates the magnifier Animatable to one fixed target offset with
 * MagnifierAnimationSpec.
 */
package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.ui.geometry.Offset

class MagnifierPositionEmitter(
    private val magnifierCanvas: Animatable<Offset, AnimationVector2D>,
    private val packedPosition: Long
) {

    suspend operator fun invoke() {
        // Offset(Long) rebuilds the offset from its packed bits; the call suspends until the
        // animation ends or is cancelled.
        magnifierCanvas.animateTo(Offset(packedPosition), MagnifierAnimationSpec)
    }
}
