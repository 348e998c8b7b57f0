/*
 * Animates a value from 1 to 0 linearly over 167 ms and feeds each frame to a
 * TranslationYUpdateListener for the view. The object can be invoked as a plain function with no
 * arguments.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/** The release of a pressed card: it moves back up the 3 dp ViewShakeAction moved it down. */
internal class SecondCoreAction(private val view: View) : () -> Unit {
    override fun invoke() {
        ValueAnimator.ofFloat(1f, 0f).run {
            interpolator = LinearInterpolator()
            addUpdateListener(TranslationYUpdateListener(view))
            duration = 167
            start()
        }
    }
}
