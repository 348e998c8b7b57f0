/*
 * A hand-written ViewBinding that only stores the views it is given, so the caller finds them and
 * passes the matching root.
 */
package unnamed

import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import telsanix.client.core.widgets.BottomSheetArrow

/** The created orders' bottom sheet: one page an order. */
class CreatedOrdersBinding(
    private val rootView: FrameLayout,
    val arrow: BottomSheetArrow,
    val ordersCountIndicator: ScrollingPagerIndicator,
    val ordersList: ViewPager2,
) : ViewBinding {
    /**
     * Narrows ViewBinding's View root to FrameLayout.
     */
    override fun getRoot(): FrameLayout = rootView
}
