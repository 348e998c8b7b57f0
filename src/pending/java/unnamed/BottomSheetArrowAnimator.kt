/*
 * Drives the vertical translation of an arrow view from an integer bottom-sheet state, with a
 * looping bounce in state 4. Callers set state and animationsEnabled, then call animateArrow. Each
 * call that starts a shift first cancels the one in arrowAnimator and starts the new one from the
 * view's current translationY, so repeated calls do not jump. The bounce is kept separately in
 * bounceAnimator. It is created once, when a state-4 shift ends, and is cancelled by state 3, by
 * state 1 or by disabled animations. Shift values are handed to TranslationAnimatorListener and
 * bounce values to AnimationUpdateListener2.
 */
package unnamed

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import telsanix.client.core.widgets.BottomSheetArrow

/**
 * Анимирует изменение положения стрелки [arrowView] в зависимости от текущего положения нижней шторки.
 *
 * @param arrowView представление стрелки
 */
internal class BottomSheetArrowAnimator(arrowView: BottomSheetArrow) {

    private val arrowView = arrowView
    private val arrowVisible = true

    /**
     * Включает анимацию стрелки по состоянию шторки.
     * Если false, стрелка возвращается в исходное положение.
     */
    var animationsEnabled = false
    /**
     * Only one bounce and one shift animator are held; a new shift replaces the reference after
     * the old one is cancelled, and the bounce animator is reused once created.
     */
    var bounceAnimator: ValueAnimator? = null
    var arrowAnimator: ValueAnimator? = null

    /**
     * Текущее состояние нижней шторки
     */
    var state: Int = 4

    /**
     * Returns arrowView only while arrowVisible is true; every caller treats null as height 0 or
     * translation 0.
     */
    fun getView(): View? = arrowView.takeIf { if (arrowVisible) true else false }

    /**
     * Анимация стрелки
     */
    fun animateArrow() {

        // Height is read on each call, so before layout it is 0 and the margin is only the
        // 5.dpToPx() part.
        val arrowHeight = getView()?.height ?: 0
        // Example: if 5.dpToPx() gives 15 and the arrow is 40 tall, the margin is 55; state 1 then
        // targets -(4.0F.dpToPxFloat() + 55), which is -67 if that call gives 12.
        val arrowBottomMargin = 5.dpToPx() + arrowHeight

        // When disabled, state is ignored: the arrow returns to 0, the bounce is stopped and the
        // method returns.
        if (!animationsEnabled) {
            arrowAnimator?.cancel()
            arrowAnimator = ValueAnimator.ofFloat(getView()?.translationY ?: 0F, 0F).apply {
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener(TranslationAnimatorListener(this@BottomSheetArrowAnimator))
                addListener(ArrowDefaultListener())
                start()
            }
            bounceAnimator?.cancel()
            return
        }

        // Only states 3 and 4 are handled here, and state 1 below; with animations enabled, any
        // other value leaves both animators as they are.
        when (state) {
            // State 3 stops the bounce and brings the arrow back to translation 0.
            3 -> {
                bounceAnimator?.cancel()
                arrowAnimator?.cancel()
                arrowAnimator = ValueAnimator.ofFloat(getView()?.translationY ?: 0F, -0F).apply {
                    duration = 300
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener(TranslationAnimatorListener(this@BottomSheetArrowAnimator))
                    addListener(ArrowResetListener())
                    start()
                }
            }
            4 -> {
                arrowAnimator?.cancel()
                val yTo = (-5.0F).dpToPxFloat()
                arrowAnimator?.cancel()
                arrowAnimator = ValueAnimator.ofFloat(getView()?.translationY ?: 0F, yTo).apply {
                    duration = 300
                    interpolator = AccelerateDecelerateInterpolator()
                    addUpdateListener(TranslationAnimatorListener(this@BottomSheetArrowAnimator))
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {}

                        override fun onAnimationEnd(animator: Animator) {
                            // after the shift, the arrow keeps bouncing until cancelled
                            bounceAnimator = (bounceAnimator ?: ValueAnimator
                                .ofFloat(
                                    arrowBottomMargin.toFloat(),
                                    arrowBottomMargin + 24.0F.dpToPxFloat() - arrowHeight)
                                .apply {
                                    // The range is fixed by arrowBottomMargin and arrowHeight from
                                    // the call that first creates this animator, and later state-4
                                    // shifts restart that same instance, so a changed arrow height
                                    // does not change it. Example: with margin 55, height 40 and
                                    // 24.0F.dpToPxFloat() giving 72, values run from 55 to 87.
                                    duration = 750
                                    addUpdateListener(AnimationUpdateListener2(1, this@BottomSheetArrowAnimator))
                                    interpolator = AccelerateDecelerateInterpolator()
                                    // REVERSE with INFINITE repeats swings the value back and
                                    // forth, 750 ms each way, until cancelled.
                                    repeatMode = ValueAnimator.REVERSE
                                    repeatCount = ValueAnimator.INFINITE
                                }).apply { start() }
                        }

                        override fun onAnimationCancel(animator: Animator) {}

                        override fun onAnimationRepeat(animator: Animator) {}
                    })
                    start()
                }
            }
        }
        // Checked after the when: state 1 stops the bounce and moves the arrow up by the whole
        // margin plus an extra 4.0F.dpToPxFloat().
        if (state == 1) {
            bounceAnimator?.cancel()
            val yTo = -(4.0F.dpToPxFloat() + arrowBottomMargin)
            arrowAnimator?.cancel()
            arrowAnimator = ValueAnimator.ofFloat(getView()?.translationY ?: 0F, yTo).apply {
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener(TranslationAnimatorListener(this@BottomSheetArrowAnimator))
                addListener(ArrowShiftUpListener())
                start()
            }
        }
    }
}
