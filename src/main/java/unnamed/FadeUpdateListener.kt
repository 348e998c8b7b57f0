/*
 * Drives a view's fade: on every frame of a ValueAnimator, the animator's current value is copied
 * into the view's alpha. The cast needs a float animator, or it throws ClassCastException.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View

/**
 * Sets view's alpha to the animated value (a Float from 0 to 1). kind tells which fade this was
 * made for (the chip row's adapter swap is 5); every kind fades the same way.
 */
class FadeUpdateListener(val kind: Int, private val view: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        view.alpha = animator.animatedValue as Float
    }
}
