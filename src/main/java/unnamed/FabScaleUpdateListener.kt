/*
 * Animator update listener that applies each animated value to both X and Y scale of the button.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton

internal class FabScaleUpdateListener(button: FloatingActionButton) : ValueAnimator.AnimatorUpdateListener {
    private val view: View = button

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Float values, or this cast throws.
        val scale = animation.animatedValue as Float
        view.scaleX = scale
        view.scaleY = scale
    }
}
