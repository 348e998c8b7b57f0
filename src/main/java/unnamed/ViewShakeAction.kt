/*
 * On invoke, triggers a Light vibration, then runs a linear 0-to-1 animator for 167 ms whose
 * updates go to a TranslationYUpdateListener on the view and whose lifecycle goes to a
 * ShakeAnimatorListener.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

internal class ViewShakeAction(private val view: View) : () -> Unit {
    override fun invoke() {
        VibrationStrength.Light.vibrate()

        ValueAnimator.ofFloat(0f, 1f).run {
            interpolator = LinearInterpolator()
            addUpdateListener(TranslationYUpdateListener(view))
            addListener(ShakeAnimatorListener())
            duration = 167
            start()
        }
    }
}
