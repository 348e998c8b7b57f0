/*
 * Slides a view vertically from offset back to its resting position as an animation advances.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View

class TranslationYUpdater(
    val view: View,
    val offset: Float,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast fails unless the animator produces Float values.
        val fraction = animation.animatedValue as Float
        // Fraction 0 gives offset, 0.5 gives offset/2, and 1 gives 0.
        view.translationY = offset - offset * fraction
    }
}
