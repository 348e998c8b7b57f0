/*
 * Base class that exposes one nullable Drawable as a public Java field.
 */
package unnamed

import android.graphics.drawable.Drawable

abstract class DrawableHolder2<T : DrawableHolder2<T>> {
    @JvmField
    var drawable: Drawable? = null
}
