/*
 * Marks the taxi intro as seen when the watched animation ends. Start, repeat and cancel do
 * nothing themselves.
 */
package unnamed

import android.animation.Animator
import telsanix.client.main.MainFragment

class MainFragmentAnimatorListener(private val fragment: MainFragment) : Animator.AnimatorListener {
	/**
	 * A cancelled Animator also calls onAnimationEnd, so cancelling still marks the intro as seen.
	 */
	override fun onAnimationEnd(animator : Animator) {
		fragment.updateTaxiIntro(seenListTaxiIntro = true)
	}

	override fun onAnimationCancel(animator : Animator) {
	}

	override fun onAnimationRepeat(animator : Animator) {
	}

	override fun onAnimationStart(animator : Animator) {
	}
}
