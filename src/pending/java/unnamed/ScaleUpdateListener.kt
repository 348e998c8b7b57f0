/*
 * Copies each animated value to the button's scaleX and scaleY for uniform scaling; the animator
 * must yield Floats or the cast fails.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import telsanix.client.core.widgets.MultipleStateImageButton

class ScaleUpdateListener(button: MultipleStateImageButton) : ValueAnimator.AnimatorUpdateListener {
    val target: View = button

    override fun onAnimationUpdate(animation: ValueAnimator) {
        (animation.animatedValue as Float).also {
            target.scaleX = it
            target.scaleY = it
        }
    }
}
