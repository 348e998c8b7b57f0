/*
 * When a preceding animation ends, shows the drawable at stateIndex on the button and starts a 200
 * ms animator from 0 to 1 driven by ButtonAnimationUpdateListener; the other callbacks do nothing.
 */
package unnamed

import android.animation.Animator
import android.animation.ValueAnimator
import telsanix.client.core.widgets.MultipleStateImageButton

internal class ImageButtonStateAnimatorListener(
    private val button: MultipleStateImageButton,
    private val stateIndex: Int
) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        val drawable = button.stateDrawables[stateIndex].getDrawable()
        button.setImageDrawable(drawable)
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener(ButtonAnimationUpdateListener(button))
            duration = 200L
        }
        animator.start()
        // Kept on the button so the new animator can be reached later through pendingAnimator.
        button.pendingAnimator = animator
    }

    override fun onAnimationStart(animation: Animator) {
        // do nothing
    }

    override fun onAnimationRepeat(animation: Animator) {
        // do nothing
    }

    override fun onAnimationCancel(animation: Animator) {
        // do nothing
    }
}
