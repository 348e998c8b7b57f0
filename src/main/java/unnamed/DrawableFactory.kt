package unnamed

import android.graphics.drawable.Drawable

/**
 * Builds a drawable for a given distance value.
 */
fun interface DrawableFactory {
    fun createDrawable(distance: Float): Drawable
}
