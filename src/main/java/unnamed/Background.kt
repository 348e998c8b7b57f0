/*
 * Builds view background drawables from colour resources.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer

/** A view background: an outline of one colour resource around a clear rectangle. */
class Background {
    /** Corner radii in pixels. */
    class CornerRadii(val topLeft: Float, val topRight: Float, val bottomRight: Float, val bottomLeft: Float)

    /** A fill of one colour resource, with an optional outline (DrawableSpec.ColorSpec). */
    class ColorResource(val colorRes: Int, val stroke: DrawableSpec.Stroke?) {
        fun create(): Drawable = DrawableSpec.ColorSpec(colorRes, stroke).createDrawable()
    }

    class Builder(val colorRes: Int, val strokeWidth: Int, val cornerRadius: CornerRadii) {
        fun createDrawable(): Drawable = GradientDrawable().apply {
            // The fill is transparent, so only the outline shows.
            setColor(Color.TRANSPARENT)
            // The colour resource is resolved against the application context.
            setStroke(strokeWidth, ContextCompat.getColor(CoreAndroidExtensionsInitializer.appContext, colorRes))
            cornerRadii = this@Builder.cornerRadius.run {
                // GradientDrawable needs eight values, an x and y radius for each corner, in the
                // order top-left, top-right, bottom-right, bottom-left.
                floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
            }
        }
    }
}
