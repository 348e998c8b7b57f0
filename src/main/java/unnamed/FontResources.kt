/*
 * Loads a font resource by id through ResourcesCompat, giving the caller a nullable Typeface to
 * check.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

/** The app's fonts by resource id. */
object FontResources {
    fun getFont(context: Context, fontRes: Int): Typeface? = ResourcesCompat.getFont(context, fontRes)
}
