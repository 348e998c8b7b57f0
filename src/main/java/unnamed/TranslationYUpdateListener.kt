/*
 * On each animation frame, sets translationY to dp(3.0f) scaled by the animator's Float value.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View

class TranslationYUpdateListener(val view: View) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(anim: ValueAnimator) {
        view.translationY = dp(3.0f) * anim.animatedValue as Float
    }
}
