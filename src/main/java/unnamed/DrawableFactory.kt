package unnamed

import android.graphics.drawable.Drawable

/**
 * Gives an icon resource, and builds a drawable for a given screen density.
 */
interface DrawableFactory {
    val iconRes: Int

    fun createDrawable(density: Float): Drawable
}
