/*
 * Animator listener whose start, end, cancel and repeat callbacks all return without doing
 * anything.
 */
package unnamed

import android.animation.Animator

internal class NoOpAnimatorListener2 : Animator.AnimatorListener {
      override fun onAnimationStart(animator: Animator) = Unit
      override fun onAnimationEnd(animator: Animator) = Unit
      override fun onAnimationCancel(animator: Animator) = Unit
      override fun onAnimationRepeat(animator: Animator) = Unit
    }
