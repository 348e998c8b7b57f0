/*
 * A Material button that can draw its text with an animated shimmer. It implements the shimmer
 * library's view contract and hands all shimmer state to a ShimmerButtonHelper that shares the
 * button's text paint. The helper's primary color follows the button's current text color. Size
 * changes and draws are forwarded so the helper can update before the button paints its text.
 * Getters throw while the helper is absent, while setters and callbacks do nothing.
 */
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

class ShimmerMaterialButton(ctx: Context, attrs: AttributeSet) : MaterialButton(ctx, attrs), ShimmerViewBase {

    // Still null while the superclass constructor calls the overridden setters
    private val shimmerHelper: ShimmerButtonHelper? =
        ShimmerButtonHelper(
            this,
            paint,
            attrs
        ).apply { setPrimaryColor(currentTextColor); }

    /**
     * Unlike the setters, each getter throws if called before the helper exists.
     */
    override fun isSetUp(): Boolean =
        (shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")).isSetUp

    override fun isShimmering(): Boolean =
        (shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")).isShimmering

    override fun getGradientX(): Float =
        (shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")).gradientX

    override fun getPrimaryColor(): Int =
        (shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")).primaryColor

    override fun getReflectionColor(): Int =
        (shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")).reflectionColor

    public override fun onDraw(canvas: Canvas) {
        // The helper runs before super.onDraw, so whatever it sets on the shared paint applies to
        // the text drawn in the same pass.
        shimmerHelper?.onDraw()
        super.onDraw(canvas)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        shimmerHelper?.notifySizeChanged()
    }

    override fun setAnimationSetupCallback(callback: ShimmerViewHelper.AnimationSetupCallback) {
        shimmerHelper?.setAnimationSetupCallback(callback)
    }

    override fun setGradientX(c: Float) {
        shimmerHelper?.let {
            it.gradientX = c
            // Redraws so the new gradient position shows; nothing happens while the helper is
            // null.
            invalidate()
        }
    }

    override fun setPrimaryColor(@ColorInt i: Int) {
        shimmerHelper?.primaryColor = i
    }

    override fun setReflectionColor(@ColorInt i: Int) {
        // The helper redraws its gradient with the new color once it is set up.
        shimmerHelper?.reflectionColor = i
    }

    override fun setShimmering(h: Boolean) {
        shimmerHelper?.isShimmering = h
    }

    override fun setTextColor(@ColorInt i: Int) {
        super.setTextColor(i)
        // currentTextColor is the color resolved for the button's present state, so the
        // ColorStateList overload below feeds the helper a single color the same way.
        shimmerHelper?.primaryColor = currentTextColor
    }

    override fun setTextColor(colors: ColorStateList) {
        super.setTextColor(colors)
        shimmerHelper?.primaryColor = currentTextColor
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
