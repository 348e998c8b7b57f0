/*
 * Looks a view up by id among root's descendants; the result is null when none has that id.
 */
package unnamed

import android.view.View
import androidx.viewbinding.ViewBindings

/** Finds a view by id anywhere under root (the view binding library's lookup), typed as a plain View. */
object ViewFinder {
    fun findChildViewById(root: View, id: Int): View? = ViewBindings.findChildViewById<View>(root, id)
}
