/*
 * Animator listener that ignores every callback; attached to the arrow's upward shift in state 1.
 */
package unnamed

import android.animation.Animator

class ArrowShiftUpListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
