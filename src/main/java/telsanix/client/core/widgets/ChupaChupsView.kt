/*
 * Changing picking animates lift between 0 and 1 over 150 ms, and applyAnimationUpdate copies an
 * animator's value into lift and redraws. onDraw takes every size from the view's width and
 * height. It raises the head and stick by lift times 8dp, while the shadow stays at the tip and
 * widens.
 */
package telsanix.client.core.widgets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import unnamed.AnimationUpdateHandler
import unnamed.dp
import unnamed.getColorInt
import telsanix.taxi.isq.R

/**
 * The pin in the middle of the map: a round head (topPaint) on a stick (bottomPaint) whose tip
 * marks the picked point. While picking a point it lifts, leaving a shadow under the tip.
 */
class ChupaChupsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val topPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = context.getColorInt(R.color.colorDarkChupaChups) }

    val bottomPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = context.getColorInt(R.color.colorDarkBackground) }

    /** The space under the tip, where its shadow lies. */
    val chupaChupsPaddingInternal: Int = dp(4)

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(70, 0, 0, 0) }

    /** How far the pin is lifted, from 0 (resting) to 1 (picking). */
    private var lift = 0f

    private var liftAnimator: ValueAnimator? = null

    /**
     * Setting the same value does nothing; a change cancels any running animation and starts from
     * the current lift, so reversing halfway has no jump.
     */
    var picking: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            liftAnimator?.cancel()
            liftAnimator = ValueAnimator.ofFloat(lift, if (value) 1f else 0f).apply {
                duration = 150
                addUpdateListener(AnimationUpdateHandler(this@ChupaChupsView, 1))
                start()
            }
        }

    init {
        // A ViewGroup skips onDraw unless this is turned off; without this line the pin is not
        // drawn.
        setWillNotDraw(false)
        minimumWidth = dp(32)
        minimumHeight = dp(64)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val maxLift = dp(8f)
        val centerX = width / 2f
        val tipY = height - chupaChupsPaddingInternal.toFloat()
        // For a view of 32dp by 64dp, tipY is 60dp, so the radius is min(16, (60 − 8) / 3 ≈ 17.3)
        // = 16dp; in a wider view the height limits the head instead.
        val radius = minOf(width / 2f, (tipY - maxLift) / 3f)
        val shift = lift * maxLift
        // At rest the head's centre sits 8dp plus the radius from the top, which is 24dp in that
        // example; at lift 1 it is 16dp.
        val headY = maxLift + radius - shift
        // The shadow stays on the map while the pin lifts, and widens a little.
        val shadowRadius = dp(3f) + lift * dp(2f)
        canvas.drawOval(RectF(centerX - shadowRadius, tipY - shadowRadius / 2, centerX + shadowRadius, tipY + shadowRadius / 2), shadowPaint)
        val stickHalfWidth = dp(1.5f)
        // The stick's bottom also rises by shift, so a gap opens above the shadow while the pin is
        // lifted.
        canvas.drawRect(centerX - stickHalfWidth, headY, centerX + stickHalfWidth, tipY - shift, bottomPaint)
        canvas.drawCircle(centerX, headY, radius, topPaint)
    }

    companion object {
        /** Takes the lift from a Float animator's value and redraws. */
        fun applyAnimationUpdate(view: ChupaChupsView, animator: ValueAnimator) {
            view.lift = animator.animatedValue as Float
            view.invalidate()
        }
    }
}
