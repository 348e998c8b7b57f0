/*
 * Updates a TextView's alpha on each animator frame, fading from startAlpha up to 1 or down to 0.
 */
package unnamed

import android.animation.ValueAnimator
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class AlphaAnimationListener(
    val fadeIn: Boolean,
    val startAlpha: Float,
    textView: AppCompatTextView
) : ValueAnimator.AnimatorUpdateListener {

    val textView: TextView = textView

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val progress = animator.animatedValue as Float
        val alpha = if (fadeIn) {
            // Fade-in example: startAlpha 0.2 at progress 0.5 gives 1 - 0.8 * 0.5 = 0.6.
            1.0f - (1.0f - startAlpha) * (1.0f - progress)
        } else {
            startAlpha - (progress * startAlpha)
        }
        textView.alpha = alpha
    }
}
