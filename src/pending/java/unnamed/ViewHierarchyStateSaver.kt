/*
 * Saves the held view's hierarchy state into a new SparseArray and returns it, empty when
 * typedView is null; the holder's element must be non-null.
 */
package unnamed

import android.os.Parcelable
import android.util.SparseArray
import android.view.View

class ViewHierarchyStateSaver(
    val viewRef: ObjectHolder<HostedViewHolder<View>?>,
) : Function0<Any?> {
    override fun invoke(): Any {
        val container = SparseArray<Parcelable>()
        viewRef.element!!.typedView?.saveHierarchyState(container)
        return container
    }
}
