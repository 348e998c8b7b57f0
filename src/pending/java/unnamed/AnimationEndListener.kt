/*
 * Reacts only to an animation's end, asking the held MainFragment to refresh its layout with the
 * loading UI forcibly removed.
 */
package unnamed

import android.animation.Animator
import telsanix.client.main.MainFragment

class AnimationEndListener(val fragment: MainFragment) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator) {
        fragment.refreshLayout(forceRemoveLoadingUI = true)
    }
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationStart(animator: Animator) {}
}
