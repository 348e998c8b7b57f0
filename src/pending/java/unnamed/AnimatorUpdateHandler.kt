/*
 * One update listener serves two kinds of target, chosen by value. A value of 0 forwards each
 * frame to a static handler on the target view's class, and any other value scales a marker
 * binder's duration text.
 */
package unnamed

import android.animation.ValueAnimator
import telsanix.client.core.widgets.ChupaChupsView

class AnimatorUpdateHandler(val value: Int, val target: Any?) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (this.value) {
            0 -> ChupaChupsView.handleAnimationUpdate(this.target as ChupaChupsView, animator);
            else -> {
                val binder = this.target as MarkerViewBinder;
                // The same animated Float sets both the X and the Y scale, so 1.2 enlarges the
                // text by a fifth each way.
                val floatValue = animator.animatedValue as Float;
                binder.durationText.setScaleX(floatValue);
                binder.durationText.setScaleY(floatValue);
            }
        }
    }
}
