/*
 * Page-change listener that forwards each selected pager position to the created-orders delegate
 * as a SelectPosition action.
 */
package unnamed

import androidx.viewpager2.widget.ViewPager2
import telsanix.client.main.MainFragment

class MainPagerCallback(private val fragment: MainFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        fragment.createdOrdersDelegate().actions().dispatch(CreatedOrdersMainDelegate.Action.SelectPosition(position))
    }
}
