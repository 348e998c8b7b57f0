/*
 * Wraps another Drawable and draws it mirrored about the canvas centre. Alpha, color filter,
 * level, intrinsic size and opacity are forwarded to the wrapped drawable, so the wrapper lays out
 * like it.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

class FlippedDrawable(
    private val drawable: Drawable,
    private val orientation: Int
) : Drawable() {

    override fun draw(canvas: Canvas) {
        // Saving first lets restoreToCount undo the mirror scale, so later drawing on this canvas
        // is not flipped.
        val saveCount = canvas.save()
        // 1 mirrors vertically, any other value mirrors horizontally
        when (orientation) {
            1 -> canvas.scale(1f, -1f, (canvas.width / 2).toFloat(), (canvas.height / 2).toFloat())
            else -> canvas.scale(-1f, 1f, (canvas.width / 2).toFloat(), (canvas.height / 2).toFloat())
        }
        // The wrapped drawable fills the whole canvas rather than this drawable's bounds; a
        // 200x100 canvas gives bounds 0,0,200,100.
        drawable.bounds = Rect(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun setAlpha(alpha: Int) {
        drawable.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable.colorFilter = colorFilter
    }

    public override fun onLevelChange(level: Int): Boolean {
        drawable.level = level
        // Requests a redraw so the new level shows.
        invalidateSelf()
        return true
    }

    public override fun getIntrinsicWidth(): Int = drawable.intrinsicWidth

    public override fun getIntrinsicHeight(): Int = drawable.intrinsicHeight

    public override fun getOpacity(): Int = drawable.opacity
}
