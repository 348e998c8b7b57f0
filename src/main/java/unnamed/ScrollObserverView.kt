/*
 * A horizontal scroll view that sends its scroll position, shifted by scrollOffset, to every
 * function in scrollListeners whenever the view tree reports a scroll change and the value differs
 * from the last one sent.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView

open class ScrollObserverView(
    context: Context,
    set: AttributeSet
) : HorizontalScrollView(context, set) {

    companion object {
        const val INITIAL_SCROLL = 0
    }

    var lastScrollX: Int? = null
    var scrollOffset: Float = 0f
    val scrollListeners = ArrayList<Function1<Int, Unit>>()

    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        notifyScrollChanged()
    }

    init {
        viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding keeps the listener from being registered twice on the same
        // observer, since init already added it.
        viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        super.onDetachedFromWindow()
    }

    fun notifyScrollChanged() {
        // For example, scrollX 120 with scrollOffset 20.5 gives 99.5, which toInt truncates to 99.
        val currentScroll = (scrollX - scrollOffset).toInt()
        if (lastScrollX == null || currentScroll != lastScrollX) {
            scrollListeners.forEach { listener -> listener(currentScroll) }
            lastScrollX = currentScroll
        }
    }
}
