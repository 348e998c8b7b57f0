package com.calrarex.telsanix_client_core.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.google.android.material.button.MaterialButton
import com.romainpiel.shimmer.ShimmerViewBase
import com.romainpiel.shimmer.ShimmerViewHelper

/**
 * A MaterialButton that draws a shimmer effect over its label.
 */
class ShimmerMaterialButton(
    context: Context,
    attributeSet: AttributeSet
) : MaterialButton(context, attributeSet), ShimmerViewBase {
    /**
     * The Shimmer helper object used to draw the shimmer effect.
     * It is still null while the superclass constructor runs.
     */
    private val shimmerHelper: ShimmerButtonHelper?

    /**
     * The x location of the gradient, used to animate in [onDraw]
     */
    override fun getGradientX(): Float {
        // MaterialButton's constructor can call these overrides before init assigns the helper.
        // The getters throw in that window, while the setters and draw hooks skip it.
        val helper = shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")
        return helper.gradientX
    }

    override fun setGradientX(gradientX: Float) {
        shimmerHelper?.gradientX = gradientX
    }

    override fun isSetUp(): Boolean {
        val helper = shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")
        return helper.isSetUp
    }

    override fun isShimmering(): Boolean {
        val helper = shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")
        return helper.isShimmering
    }

    /**
     * The primary color of the shimmer. Setting it rebuilds the gradient
     * once the helper is set up.
     */
    override fun getPrimaryColor(): Int {
        val helper = shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")
        return helper.primaryColor
    }

    override fun setPrimaryColor(primaryColor: Int) {
        shimmerHelper?.primaryColor = primaryColor
    }

    /**
     * The color used when reflecting the 'shine'. Setting it rebuilds the
     * gradient once the helper is set up.
     */
    override fun getReflectionColor(): Int {
        val helper = shimmerHelper ?: throw NullPointerException("shimmerViewHelper is null")
        return helper.reflectionColor
    }

    override fun setReflectionColor(reflectionColor: Int) {
        shimmerHelper?.reflectionColor = reflectionColor
    }

    override fun onDraw(canvas: Canvas) {
        // The helper updates the paint's shader before the label is drawn with that paint.
        shimmerHelper?.onDraw()
        super.onDraw(canvas)
    }

    /**
     * Overridden to rebuild the gradient when the size changes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        shimmerHelper?.notifySizeChanged()
    }

    /**
     * Set the callback to be notified when the shimmer position is being set up.
     *
     * @param callback The callback function to execute
     */
    override fun setAnimationSetupCallback(callback: ShimmerViewHelper.AnimationSetupCallback) {
        shimmerHelper?.setAnimationSetupCallback(callback)
    }

    /**
     * @param mShimmering True if the animator should animate
     */
    override fun setShimmering(mShimmering: Boolean) {
        shimmerHelper?.isShimmering = mShimmering
    }

    /**
     * Overridden so that the primary color of the shimmer follows the current text color.
     *
     * @param color The color to set
     */
    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        // Reads currentTextColor back instead of using the argument, so the shimmer takes the
        // colour the button actually resolved.
        shimmerHelper?.primaryColor = currentTextColor
    }

    /**
     * Overridden so that the primary color of the shimmer is set to the state list's
     * current color.
     *
     * @param colors The colors to set
     */
    override fun setTextColor(colors: ColorStateList) {
        super.setTextColor(colors)
        // Uses the colour for the current state, not the whole list; later state changes do not
        // update the shimmer.
        shimmerHelper?.primaryColor = currentTextColor
    }

    /**
     * A helper class to provide the shimmer effect on the button.
     */
    private class ShimmerButtonHelper constructor(
        view: View?,
        paint: Paint?,
        attributeSet: AttributeSet
    ) : ShimmerViewHelper(view, paint, attributeSet) {

        /**
         * Passes a size change on to the gradient
         */
        fun notifySizeChanged() {
            // Exposes the protected base hook so the button can pass size changes on to it.
            super.onSizeChanged()
        }
    }

    /**
     * Creates the shimmer helper and syncs its primary color with the text color.
     */
    init {
        // The helper draws with the button's own paint, which lets its gradient apply to the label
        // text.
        val paint = paint
        val helper = ShimmerButtonHelper(this, paint, attributeSet)
        shimmerHelper = helper
        // Setting the colour here catches any text colour applied during super-construction, which
        // the overrides above skipped while the helper was null.
        helper.primaryColor = currentTextColor
    }
}
