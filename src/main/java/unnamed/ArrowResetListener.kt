/*
 * Animator listener that ignores every callback; attached to the arrow's return to zero in state
 * 3.
 */
package unnamed

import android.animation.Animator

class ArrowResetListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
