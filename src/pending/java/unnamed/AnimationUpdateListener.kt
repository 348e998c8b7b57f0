/*
 * Applies each ValueAnimator frame to a target. Type 0 passes p and the Int animated value to
 * HtmlUtil.setViewHeight. Any other type slides a MainFragment by a Float fraction.
 */
package unnamed

import android.animation.ValueAnimator
import android.view.View
import telsanix.client.main.MainFragment

internal class AnimationUpdateListener(
    val p: Int,
    val type: Int,
    val target: Any,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            // The casts tie type to the animator's value type; a mismatch throws
            // ClassCastException.
            0 -> HtmlUtil.setViewHeight(target as View, p, animation.animatedValue as Int)
            else -> {
                val target = (target as MainFragment)
                // Skips the frame when the fragment has no view.
                if (target.view == null) return
                val animatedFraction = animation.animatedValue as Float
                target.onSlideOffsetChanged.invoke(animatedFraction, false)
                // For example, if p.toIntOrZero() is 200 and the fraction is 0.25, both layouts
                // shift 50 px.
                val t = p.toIntOrZero() * animatedFraction
                target.binding.contentLayout.translationY = t
                target.binding.controlsLayout.translationY = t
            }
        }
    }
}
