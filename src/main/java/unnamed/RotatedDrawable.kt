/*
 * Wraps another Drawable and draws it rotated by rotationDegrees, while alpha, color filter,
 * opacity, intrinsic size and bounds go straight to the wrapped drawable, so its bounds and the
 * rotation must be set before draw is called.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

class RotatedDrawable(val drawable: Drawable) : Drawable() {
    var rotationDegrees: Int = 0

    override fun draw(canvas: Canvas) {
        val bounds = drawable.bounds
        val drawableWidth = bounds.right - bounds.left
        val drawableHeight = bounds.bottom - bounds.top

        // Restoring to this save count after drawing keeps the rotation from affecting anything
        // drawn on the canvas later.
        val saveCount = canvas.save()
        // The pivot is half the wrapped bounds' width and height, measured from the canvas origin;
        // bounds 10,10,110,60 give a pivot of 50,25.
        canvas.rotate(
            this.rotationDegrees.toFloat(),
            drawableWidth / 2f,
            drawableHeight / 2f
        )
        drawable.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = drawable.opacity

    override fun setBounds(bounds: Rect) {
        drawable.bounds = bounds
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        drawable.setBounds(left, top, right, bottom)
    }

    override fun getIntrinsicHeight() = drawable.intrinsicHeight
    override fun getIntrinsicWidth() = drawable.intrinsicWidth
    override fun getAlpha() = drawable.alpha
}
