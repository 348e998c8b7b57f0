/*
 * Holds image vectors keyed by theme and resource id, each stored together with its config flags.
 */
package unnamed

import android.content.res.Resources
import androidx.compose.ui.graphics.vector.ImageVector
import java.lang.ref.WeakReference

class ImageVectorCache {
    data class Key(
        val theme: Resources.Theme,
        val id: Int,
    )

    data class ImageVectorEntry(
        val imageVector: ImageVector,
        val configFlags: Int,
    )

    /**
     * Values are weak references, so the collector may clear an entry while its key stays.
     */
    val cache: HashMap<Key, WeakReference<ImageVectorEntry>> = hashMapOf()
}
