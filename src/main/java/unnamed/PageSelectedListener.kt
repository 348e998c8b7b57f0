/*
 * Adapts the ViewPager page-change listener to a single callback that receives only the selected
 * position; scroll offsets and scroll-state changes are ignored.
 */
package unnamed

import androidx.viewpager.widget.ViewPager

/**
 * Forwards the selected page position to the callback.
 */
class PageSelectedListener(
    val listener: kotlin.jvm.functions.Function1<Int, Unit>
) : ViewPager.OnPageChangeListener {

    override fun onPageSelected(position: Int) {
        listener.invoke(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(position: Int) {
    }
}
