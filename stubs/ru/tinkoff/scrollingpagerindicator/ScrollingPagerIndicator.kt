/*
 * Stand-in for ru.tinkoff.scroller:scrollingpagerindicator (the dots under the main screen's
 * created-orders pager and the tariffs' details pager): the library is not served by any registry
 * here. The view inflates from a layout and, attached to a pager, draws its visible dots with the
 * current page's dot darker.
 */
package ru.tinkoff.scrollingpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class ScrollingPagerIndicator(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var visibleDotCount = 5
    private var dotCount = 0
    private var current = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setVisibleDotCount(count: Int) {
        visibleDotCount = count
        invalidate()
    }

    fun <T> attachToPager(pager: T, attacher: PagerAttacher<T>) {
        attacher.attachToPager(this, pager)
    }

    /** The pager's page count and current page, as an attacher reports them. */
    fun onPagerChanged(count: Int, currentPage: Int) {
        dotCount = count
        current = currentPage
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dot = resources.displayMetrics.density * 6
        setMeasuredDimension(
            resolveSize((dot * 2 * visibleDotCount).toInt(), widthMeasureSpec),
            resolveSize((dot * 2).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val dot = resources.displayMetrics.density * 6
        // Only the first visibleDotCount dots show, never scrolled, so a later page has no dark
        // dot; the library scrolls them.
        for (i in 0 until minOf(dotCount, visibleDotCount)) {
            paint.color = if (i == current) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(dot * (2 * i + 1), height / 2f, dot / 2, paint)
        }
    }
}

/** Connects an indicator to a pager of type T. */
interface PagerAttacher<T> {
    fun attachToPager(indicator: ScrollingPagerIndicator, pager: T)
}

/** Reports a ViewPager's pages to the indicator. */
open class ViewPagerAttacher : PagerAttacher<ViewPager> {
    override fun attachToPager(indicator: ScrollingPagerIndicator, pager: ViewPager) {
        // No adapter gives zero dots here; the library's attacher throws.
        indicator.onPagerChanged(pager.adapter?.count ?: 0, pager.currentItem)
        // Page-count changes are not followed, unlike the library.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.onPagerChanged(pager.adapter?.count ?: 0, position)
            }
        })
    }
}
