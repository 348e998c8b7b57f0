package unnamed

import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Added to the fade-out of the chip row's adapter swap. The row draws no chips from its adapter
 * yet, so there is nothing to redraw while it is faded out.
 */
class FadeAnimatorListener(val view: View) : AnimatorListenerAdapter()
