/*
 * Two thin wrappers over ViewBindings.findChildViewById, one generic and one returning View.
 */
package unnamed

import android.view.View
import androidx.viewbinding.ViewBindings

/** Finds a view by id under a hand-made binding's root (androidx ViewBindings). */
object ChildViews {
    /**
     * T is not checked, so a view of another class fails with ClassCastException where the result
     * is used.
     */
    fun <T : View> find(rootView: View, id: Int): T? = ViewBindings.findChildViewById(rootView, id)
}

/** The view with id under rootView (rootView itself included), or null. */
fun findChildViewById(rootView: View, id: Int): View? = ViewBindings.findChildViewById(rootView, id)
