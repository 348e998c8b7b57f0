package telsanix.client.core.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt

import com.google.android.material.button.MaterialButton
import com.romainpiel.shimmer.ShimmerViewBase
import com.romainpiel.shimmer.ShimmerViewHelper

/**
 * Button whose text can shimmer; shimmer state lives in the helper, and every override tolerates a
 * null helper.
 */
class ShimmerMaterialButton(ctx: Context, attrs: AttributeSet) : MaterialButton(ctx, attrs), ShimmerViewBase {

    // Still null while the superclass constructor calls the overridden setters
    private val shimmerHelper: ShimmerButtonHelper? =
        ShimmerButtonHelper(
            this,
            paint,
            attrs
        ).apply { c(currentTextColor); }

    /**
     * The getters throw if the helper is missing, while the setters silently do nothing.
     */
    override fun a(): Boolean =
        (shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")).i

    fun getGradientX(): Float =
        (shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")).c

    fun getPrimaryColor(): Int =
        (shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")).f

    fun getReflectionColor(): Int =
        (shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")).g

    public override fun onDraw(canvas: Canvas) {
        // The helper runs before the text is drawn so its changes apply to this frame.
        shimmerHelper?.a()
        super.onDraw(canvas)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The helper is told only after the superclass has recorded the new size.
        super.onSizeChanged(w, h, oldw, oldh)
        shimmerHelper?.notifySizeChanged()
    }

    override fun setAnimationSetupCallback(callback: ShimmerViewHelper.AnimationSetupCallback) {
        shimmerHelper?.j = callback
    }

    fun setGradientX(c: Float) {
        shimmerHelper?.let {
            it.c = c
            // Setting the gradient position redraws the view so the change shows without another
            // trigger.
            it.a.invalidate()
        }
    }

    fun setPrimaryColor(@ColorInt i: Int) {
        shimmerHelper?.c(i)
    }

    fun setReflectionColor(@ColorInt i: Int) {
        shimmerHelper?.let {
            it.g = i
            if (it.i) it.b()
        }
    }

    override fun setShimmering(h: Boolean) {
        shimmerHelper?.h = h
    }

    override fun setTextColor(@ColorInt i: Int) {
        super.setTextColor(i)
        // currentTextColor is passed rather than i, so the helper always gets the resolved color,
        // including from a ColorStateList.
        shimmerHelper?.c(currentTextColor)
    }

    override fun setTextColor(colors: ColorStateList) {
        super.setTextColor(colors)
        shimmerHelper?.c(currentTextColor)
    }

    class ShimmerButtonHelper(
        view: View,
        paint: TextPaint?,
        attrs: AttributeSet?
    ) : ShimmerViewHelper(view, paint, attrs) {

        fun notifySizeChanged() {
            super.onSizeChanged()
        }
    }
}
