/*
 * Builds its one child, a horizontal LinearLayout, in code. HorizontalScrollView takes a single
 * direct child, so chips belong in container, not in the row itself. Insets are padding on the
 * scroll view, and each scroll change is forwarded as the new horizontal offset.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

/**
 * A row of chips (in container) that scrolls sideways. The content can be inset from either edge,
 * and a listener hears each horizontal scroll.
 */
class ChipRowView(context: Context) : HorizontalScrollView(context) {

    fun interface ScrollXListener {
        fun onScroll(scrollX: Int)
    }

    /** Holds the chips, side by side. */
    val container = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    private var scrollXListener: ScrollXListener? = null

    init {
        isHorizontalScrollBarEnabled = false
        // The insets are padding, so the chips scroll through them up to the row's edges.
        clipToPadding = false
        addView(container)
    }

    fun setScrollXListener(listener: ScrollXListener) {
        scrollXListener = listener
    }

    /**
     * Sets only the left padding, in pixels; for example, 24 places the first chip 24px from the
     * left edge at scroll 0.
     */
    fun setContentOffsetLeft(offset: Int) {
        setPadding(offset, paddingTop, paddingRight, paddingBottom)
    }

    fun setContentOffsetRight(offset: Int) {
        setPadding(paddingLeft, paddingTop, offset, paddingBottom)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollXListener?.onScroll(l)
    }
}
