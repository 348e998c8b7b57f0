/*
 * Wraps a row view that already exists as a ViewBinding, with the item itself serving as the root.
 */
package unnamed

import androidx.viewbinding.ViewBinding
import telsanix.client.core.widgets.UniversalRecyclerViewItem

/** One point's row of a route (res/layout/recycler_view_order_point_item.xml). */
class RouteItemBinding(val item: UniversalRecyclerViewItem) : ViewBinding {
    override fun getRoot() = item
}
