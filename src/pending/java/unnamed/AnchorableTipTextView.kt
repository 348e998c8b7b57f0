/*
 * Shows a tooltip-styled text view floating above anchorView, fading it in and keeping it placed
 * over the anchor. updateVisibility either applies a change now or waits for the next global
 * layout, and both routes end in animateAppearance. Showing makes the view visible, starts a 150
 * ms alpha fade, and wires positionTip to layout changes and to a delayed run on the main scope.
 * Hiding cancels the fade and makes the view GONE. positionTip reads the anchor's screen location,
 * puts the tip above it, picks a horizontal position from three cases and passes the matching
 * offset to the background drawable as arrowShift.
 */
package unnamed

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Point
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * TextView который всплывает над view [anchorView] с небольшой анимацией
 */
class AnchorableTipTextView(themedContext: ThemedContext) : AppCompatTextView(themedContext, null) {

    /**
     * Смещение тултипа относительно anchorView
     * без учёта центровки
     */
    val offsetPx = 24.dp
    /**
     * The running fade-in; both branches of animateAppearance cancel it before they change
     * visibility.
     */
    var appearAnimation: TooltipAnimation? = null
    /**
     * The delayed positionTip run started on show; it is cancelled before a new one is launched,
     * so at most one is pending.
     */
    var pendingJob: Job? = null

    /**
     * Main dispatcher, so the delayed positionTip touches the view on the main thread.
     */
    val scope = CoroutineScope(Dispatchers.Main)

    /**
     * positionTip returns without moving the tip while this is null.
     */
    var anchorView: View? = null

    /**
     * The view starts GONE, so the first show takes the hidden-to-visible branch; positionTip
     * casts the background to AnchorableTooltipDrawable, so the background must keep that type.
     */
    init {
        setPadding(12.dp, 8.dp, 12.dp, 16.dp)
        elevation = 4f
        visibility = View.GONE
        background = AnchorableTooltipDrawable(context)
    }

    /**
     * Если [visible] = true показывает [AnchorableTipTextView], иначе скрывает.
     * Если [animate] = true, изменение применяется после следующего глобального layout
     */
    fun updateVisibility(
        visible: Boolean,
        animate: Boolean,
    ) {
        when {
            animate -> {
                // The listener removes itself after its first call, so each animated request runs
                // once, after the next layout.
                viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            animateAppearance(this@AnchorableTipTextView, visible)
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    },
                )
            }

            else -> {
                animateAppearance(this@AnchorableTipTextView, visible)
            }
        }
    }

    companion object {

        /**
         * Acts only on a change, either a hidden tip asked to show or a visible one asked to hide;
         * any other pair, such as VISIBLE with fullyVisible true, does nothing.
         */
        fun animateAppearance(
            tip: AnchorableTipTextView,
            fullyVisible: Boolean,
        ) {
            val visibility = tip.visibility
            when {
                visibility != View.VISIBLE && fullyVisible -> {
                    // Отменяем текущую анимацию, если она идёт
                    tip.appearAnimation?.cancel()

                    tip.visibility = View.VISIBLE

                    tip.pendingJob?.cancel()
                    // Repositions after every layout change of the tip, since its width and height
                    // feed into the position.
                    tip.addOnLayoutChangeListener(
                        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                            positionTip(tip)
                        },
                    )
                    // Also runs positionTip once more through launchDelayed with 50L on the tip's
                    // main scope.
                    tip.pendingJob = CoroutineLauncher.launchDelayed(tip.scope, 50L) {
                        positionTip(tip)
                    }

                    // Linear alpha fade from 0 to 1 over 150 ms; the attached listener callbacks
                    // are all empty.
                    ValueAnimator.ofFloat(0f, 1f).apply {
                        interpolator = LinearInterpolator()
                        addUpdateListener { animator ->
                            val value = animator.animatedValue as Float
                            tip.alpha = value
                        }
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) = Unit
                            override fun onAnimationEnd(animation: Animator) = Unit
                            override fun onAnimationCancel(animation: Animator) = Unit
                            override fun onAnimationRepeat(animation: Animator) = Unit
                        })
                        duration = 150L
                    }.also {
                        it.start()
                        // Kept so that a later hide or show can cancel this fade.
                        tip.appearAnimation = TooltipAnimation(it)
                    }
                }

                visibility == View.VISIBLE && !fullyVisible -> {
                    // Отменяем появление анимации, если оно ещё идёт
                    tip.appearAnimation?.cancel()
                    tip.visibility = View.GONE
                    tip.alpha = 0f
                }
            }
        }

        /**
         * Uses the tip's current width and height, which are 0 before the tip's first layout, so
         * the runs after layout changes set the final position.
         */
        fun positionTip(tip: AnchorableTipTextView) {
            val anchorView = tip.anchorView ?: return
            val anchorPosition = IntArray(2)
            anchorView.getLocationOnScreen(anchorPosition)

            // Хранит координаты якоря
            val location = Point(
                anchorPosition[0],
                anchorPosition[1],
            )

            val anchorWidth = tip.anchorView?.width ?: return
            val screenWidth = tip.context.getScreenSize().width
            // Позиция по оси y
            val y = location.y.toFloat() - tip.height - tip.offsetPx
            val anchorCenter = location.x + anchorWidth / 2
            // Lower end of the range where the tip stays at translationX offsetPx: offset 48,
            // arrowMargin 16 and arrowWidth 20 give 48 + 16 + 10 = 74.
            val bubbleLeftEdge = tip.offsetPx + (tip.background as AnchorableTooltipDrawable).arrowMargin + (tip.background as AnchorableTooltipDrawable).arrowWidth / 2
            // Upper end of that range: offset 48 and width 300 give 48 + 150 = 198.
            val bubbleRightEdge: Int = tip.offsetPx + tip.width / 2

            // true если tip попадает по центр anchorView с учётом отступов
            val expectedTipCenterContainsAnchor = anchorCenter in bubbleLeftEdge..bubbleRightEdge

            // true если anchorCenter левее bubbleLeftEdge
            val anchorCenterAtTheLeft = anchorCenter < bubbleLeftEdge

            // Разница между началом anchorCenter и левой/правой границами bubbleEdge
            val edgeDelta = when {
                // Anchor left of the range: with the 74 and 198 above, the shift is 124.
                anchorCenterAtTheLeft -> bubbleRightEdge - bubbleLeftEdge
                // Anchor right of the range: shift 0, and translationX becomes anchorCenter −
                // width / 2, so centre 400 and width 300 give 250.
                anchorCenter > bubbleRightEdge -> 0
                else -> bubbleRightEdge - anchorCenter
            }

            // Скрываем, если центр якоря за пределами экрана
            tip.updateVisibility(anchorCenter in 0..screenWidth, false)
            // Позиция по оси y
            tip.translationY = y
            // Позиция по оси x
            tip.translationX = when { // Разные случаи расположения anchorCenter
                // Centre 120 lies in 74..198, so the tip stays at 48 and edgeDelta is 198 − 120 =
                // 78.
                expectedTipCenterContainsAnchor -> tip.offsetPx.toFloat()
                anchorCenterAtTheLeft -> {
                    // Centre 50 moves the tip left by 74 − 50 = 24, which puts it at 24.
                    tip.offsetPx - (bubbleLeftEdge - anchorCenter).toFloat()
                }
                else -> {
                    -tip.width / 2 + anchorCenter + 0f
                }
            }
            // Сдвигаем треугольник
            with(tip.background as AnchorableTooltipDrawable) {
                // edgeDelta becomes the drawable's arrowShift, then updatePath is called with the
                // drawable's pathBounds.
                arrowShift = edgeDelta
                updatePath(pathBounds)
            }
        }
    }
}
