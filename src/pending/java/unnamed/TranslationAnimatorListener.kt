/*
 * Sets the arrow view's translationY to each animated Float value, and does nothing when the
 * delegate returns no view.
 */
package unnamed

import android.animation.ValueAnimator

class TranslationAnimatorListener(
    private val delegate: BottomSheetArrowViewDelegate
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        delegate.arrowView()?.translationY = animator.animatedValue as Float
    }
}
