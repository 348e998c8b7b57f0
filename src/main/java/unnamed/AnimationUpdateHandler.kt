/*
 * Routes each animation frame to one of two effects on a FrameLayout, chosen by the type code
 * given at construction.
 */
package unnamed

import android.animation.ValueAnimator
import android.widget.FrameLayout

import telsanix.client.core.widgets.ChupaChupsView

class AnimationUpdateHandler(
    private val animatee: FrameLayout,
    private val type: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (type) {
            // Type 0 animates only the bottom padding, so animatedValue must be an Int or the cast
            // throws; any other type requires the view to be a ChupaChupsView.
            0 -> animatee.setPadding(0, 0, 0, animator.animatedValue as Int)
            else -> ChupaChupsView.applyAnimationUpdate(animatee as ChupaChupsView, animator)
        }
    }
}
