/*
 * Builds a filled GradientDrawable from a colour resource, with optional equal corner radii.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import com.calrarex.coremobile.CoreAndroidExtensionsInitializer

/**
 * A view background filled with one colour resource, with square or rounded corners.
 */
sealed class BackgroundDrawable {
    abstract val color: Int
    abstract val corners: Corners?

    /** Corner radius in pixels, the same for all four corners. */
    class Corners(val radius: Float)

    class Solid(override val color: Int, override val corners: Corners?) : BackgroundDrawable()

    class Shape(override val color: Int, override val corners: Corners? = null) : BackgroundDrawable()

    /**
     * create treats Solid and Shape the same; they differ only in that Shape's corners default to
     * null.
     */
    fun create(): Drawable = GradientDrawable().apply {
        setColor(ContextCompat.getColor(CoreAndroidExtensionsInitializer.appContext, this@BackgroundDrawable.color))
        // With no corners the shape keeps square corners.
        corners?.let { cornerRadius = it.radius }
    }
}
