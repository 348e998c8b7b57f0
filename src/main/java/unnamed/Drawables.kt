/*
 * Turns small descriptions into drawables: IconSpec passes its resource, tint and optional square
 * size to DrawableSpec.ResourceSpec, and ShapeSpec fills a GradientDrawable with a resolved colour
 * and per-corner radii.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.calrarex.telsanix_client_core.AppCoreInitializer

/** Icon and shape drawables described by their resources, colours, size and corners. */
object Drawables {
    class IconSize(val px: Int) {
        companion object {
            fun small() = IconSize(16.dp())
            fun medium() = IconSize(24.dp())
            fun large() = IconSize(32.dp())
        }
    }

    /** Corner radii in px, clockwise from the top left. */
    class Corners(val topLeft: Float, val topRight: Float, val bottomRight: Float, val bottomLeft: Float)

    /** The drawable resId, tinted with the colour resource tint when given. */
    class IconSpec(val resId: Int, val tint: Int? = null, val size: IconSize? = null) {
        /**
         * A given size becomes a square Size of px by px; with no size, ResourceSpec gets null for
         * it.
         */
        fun build(): Drawable =
            DrawableSpec.ResourceSpec(resId, tint, size?.let { DrawableSpec.Size(it.px, it.px) }).createDrawable()
    }

    /** A rectangle filled with the colour resource color, its corners rounded. */
    class ShapeSpec(val colorRes: Int, val corners: Corners) {
        fun build(): Drawable = GradientDrawable().apply {
            setColor(AppCoreInitializer.getAppContext().getColorInt(colorRes))
            // GradientDrawable reads eight values, an x and a y radius per corner starting
            // top-left and going clockwise, so each corner's single radius is written twice.
            cornerRadii = floatArrayOf(
                corners.topLeft, corners.topLeft, corners.topRight, corners.topRight,
                corners.bottomRight, corners.bottomRight, corners.bottomLeft, corners.bottomLeft
            )
        }
    }
}
