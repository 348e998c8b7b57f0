/*
 * Implements every Animator.AnimatorListener callback with an empty body, so attaching it reacts
 * to no animation event at all.
 */
package com.calrarex.main.type_house

import android.animation.Animator

class NoOpAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}

    override fun onAnimationEnd(animator: Animator) {}

    override fun onAnimationCancel(animator: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {}
}
