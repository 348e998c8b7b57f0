/*
 * Turns ViewPager's three-callback listener into one lambda: only onPageSelected forwards the
 * position, while scroll offsets and scroll-state changes do nothing.
 */
package unnamed

import androidx.viewpager.widget.ViewPager

/** Reports the page a pager settles on; scrolling itself is not reported. */
class PageChangeListenerAdapter(private val onPageSelected: (Int) -> Unit) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        onPageSelected.invoke(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
