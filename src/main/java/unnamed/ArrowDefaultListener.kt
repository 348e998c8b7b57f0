/*
 * Animator listener that ignores every callback; attached to the arrow's return to zero when
 * animations are disabled.
 */
package unnamed

import android.animation.Animator

class ArrowDefaultListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
