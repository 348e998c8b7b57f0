/*
 * A MaterialButton that hands its shimmer state, gradient position and colors to a
 * ShimmerViewHelper built over the button's own paint. The helper is created in each constructor
 * and given the current text color, and later text color changes are passed on to it. Before each
 * draw the helper runs on the shared paint. When the size changes, the button calls the helper's
 * private onSizeChanged. The public getters and setters only forward to the helper.
 */
package telsanix.all.ui.custom_views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.romainpiel.shimmer.ShimmerViewHelper
import unnamed.Shimmerable

class ShimmerMaterialButton : MaterialButton, Shimmerable {

    /**
     * Assigned in every constructor after super returns. Only the setTextColor overrides check
     * that it is set; the other methods assume it is.
     */
    lateinit var helper: ShimmerViewHelper

    constructor(context: Context) : super(context) {
        // This constructor passes no attributes, so any shimmer attributes reach the helper only
        // through the constructors that take an AttributeSet.
        helper = ShimmerViewHelper(this, paint, null)
        helper.a(currentTextColor)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        helper = ShimmerViewHelper(this, paint, attrs)
        helper.a(currentTextColor)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        helper = ShimmerViewHelper(this, paint, attrs)
        helper.a(currentTextColor)
    }

    // The super constructor may set the text color before the helper exists
    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        if (this::helper.isInitialized) helper.a(currentTextColor)
    }

    override fun setTextColor(colors: ColorStateList) {
        super.setTextColor(colors)
        if (this::helper.isInitialized) helper.a(currentTextColor)
    }

    override fun isShimmering(): Boolean = helper.d()

    override fun setShimmering(isShimmering: Boolean) {
        helper.a(isShimmering)
    }

    fun getGradientX(): Float {
        return helper.a()
    }

    fun setGradientX(gradientX: Float) {
        helper.a(gradientX)
    }

    fun getPrimaryColor(): Int {
        return helper.b()
    }

    fun setPrimaryColor(primaryColor: Int) {
        helper.a(primaryColor)
    }

    fun getReflectionColor(): Int {
        return helper.c()
    }

    fun setReflectionColor(reflectionColor: Int) {
        helper.b(reflectionColor)
    }

    override fun onDraw(canvas: Canvas) {
        // The helper runs before super.onDraw so its effect on the paint it shares with the button
        // applies to the text drawn in this frame.
        helper.e()
        super.onDraw(canvas)
    }

    // The helper's onSizeChanged is not accessible, so it is invoked reflectively
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // getDeclaredMethod finds only a no-argument method declared on the helper's runtime
        // class. If none exists, the exception escapes the layout pass. The lookup is repeated on
        // every size change.
        val m = helper::class.java.getDeclaredMethod("onSizeChanged").apply {
            isAccessible = true
        }
        m.invoke(helper)
    }

    override fun setAnimationSetupCallback(callback: ShimmerViewHelper.a) {
        helper.a(callback)
    }
}
