/*
 * Keeps the running fade's ValueAnimator so that cancel can stop it.
 */
package unnamed

import android.animation.ValueAnimator

/** A running fade, kept so the next one can cancel it. */
class TooltipAnimation(private val animator: ValueAnimator) {
    fun cancel() {
        animator.cancel()
    }
}
