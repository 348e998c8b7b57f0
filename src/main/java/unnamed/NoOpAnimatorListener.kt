package unnamed

import android.animation.Animator

/**
 * Implements every Animator.AnimatorListener callback with an empty body, for places that require
 * a listener but need no reaction.
 */
class NoOpAnimatorListener : Animator.AnimatorListener {
	override fun onAnimationStart(animator: Animator) {
		// ignore
	}

	override fun onAnimationEnd(animator: Animator) {
		// ignore
	}

	override fun onAnimationCancel(animator: Animator) {
		// ignore
	}

	override fun onAnimationRepeat(animator: Animator) {
		// ignore
	}
}
