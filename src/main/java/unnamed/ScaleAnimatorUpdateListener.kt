/*
 * Applies each animation frame's value as a uniform scale on one view.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View

public class ScaleAnimatorUpdateListener(val view: View) : ValueAnimator.AnimatorUpdateListener {
    public override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast only works for Float-valued animators; any other value type throws
        // ClassCastException.
        val scaleValue = animation.getAnimatedValue() as Float
        view.setScaleX(scaleValue)
        view.setScaleY(scaleValue)
    }
}
