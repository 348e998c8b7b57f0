/*
 * Applies each animation frame's value as an equal horizontal and vertical scale on the card; the
 * animator must produce Float values.
 */
package unnamed

import android.animation.ValueAnimator
import androidx.cardview.widget.CardView

class CardScaleListener(private val view: CardView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val scale = animation.animatedValue as Float

        view.scaleX = scale
        view.scaleY = scale
    }
}
