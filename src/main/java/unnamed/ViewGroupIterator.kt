/*
 * Walks a ViewGroup's children by index and can remove the child last returned.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

class ViewGroupIterator(
    val viewGroup: ViewGroup
) : MutableIterator<View> {

    var index = 0

    override fun hasNext(): Boolean = index < viewGroup.childCount

    override fun next(): View {
        val child = viewGroup.getChildAt(index++)
        return child ?: throw IndexOutOfBoundsException()
    }

    override fun remove() {
        // Steps back first, so the child that next() just returned is removed and its shifted
        // successor comes next.
        viewGroup.removeViewAt(--index)
    }
}
