/*
 * Feeds a ViewPager2 one OrderViewPagerItem page per position, with the page total held in count;
 * each page gets only its index, under "psn", in its arguments.
 */
package telsanix.client.main

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import unnamed.OrderViewPagerItem

/** The created orders' sheet: one order card page (OrderViewPagerItem) an order, its position as "psn". */
class OrderPagesAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    var count = 0
        set(value) {
            // An unchanged count returns early, so the pager is not fully rebound through
            // notifyDataSetChanged.
            if (field == value) return
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = count

    override fun createFragment(position: Int): Fragment = OrderViewPagerItem().apply { arguments = bundleOf("psn" to position) }
}
