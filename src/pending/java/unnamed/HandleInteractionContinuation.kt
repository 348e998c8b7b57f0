/*
 * Suspends while the owner's animatable animates to alpha with the given spec.
 */
package unnamed

import androidx.compose.animation.core.AnimationSpec

private suspend fun handleInteractionContinuation(
    owner: StateLayer,
    alpha: Float,
    animationSpec: AnimationSpec<Float>
) {
    val targetAlpha = alpha
    owner.animatable.animateTo(targetAlpha, animationSpec)
}
