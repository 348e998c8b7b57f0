/*
 * Wraps a drawable and fixes both to one size. Bounds set on the wrapper are mirrored to the base,
 * and drawing, alpha, color filter and opacity are forwarded to it.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable

class SizedDrawable(private val base: Drawable, size: DrawableSpec.Size2) : Drawable() {
    init {
        val width = size.width
        val height = size.height
        // Example: a 24 by 16 size gives bounds (0, 0, 24, 16) on both drawables through the
        // overridden setBounds, so the reported intrinsic width is 24 and height is 16.
        setBounds(0, 0, width, height)
    }

    override fun draw(canvas: Canvas) {
        base.draw(canvas)
    }

    /**
     * The intrinsic size follows the base's current bounds, not the base's own intrinsic size.
     */
    override fun getIntrinsicHeight(): Int {
        return base.getBounds().height()
    }

    override fun getIntrinsicWidth(): Int {
        return base.getBounds().width()
    }

    override fun getOpacity(): Int {
        return base.getOpacity()
    }

    override fun setAlpha(alpha: Int) {
        base.setAlpha(alpha)
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        base.setBounds(left, top, right, bottom)
    }

    override fun setColorFilter(filter: ColorFilter?) {
        base.setColorFilter(filter)
    }
}
