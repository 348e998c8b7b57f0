/*
 * Holds the ride history screen's views for one inflated layout: the FrameLayout root, which
 * getRoot returns, the RecyclerView of rides, the empty-history block with its title and subtitle,
 * and the toolbar.
 */
package unnamed

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** The ride history's views (res/layout/fragment_last_rides.xml), found by the screen's BindingFactory. */
class FragmentLastRidesBinding(
    private val rootView: FrameLayout,
    val emptyHistory: LinearLayout,
    val emptyHistorySubtitle: TextView,
    val emptyHistoryTitle: TextView,
    val items: RecyclerView,
    val toolbar: Toolbar,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
