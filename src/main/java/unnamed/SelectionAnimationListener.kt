/*
 * One-shot layout listener that animates the selector's scroll offset and its indicator's x, width
 * and height together over 200 ms once the items are laid out. Target values come from the
 * selected item. If one cannot be read, its try block yields null and safe() supplies the value.
 * This happens when the adapter is missing, the index is out of range or the child is not a
 * CarClassItem. Each run cancels the previous animator and unregisters itself.
 */
package unnamed

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewTreeObserver

class SelectionAnimationListener(
    private val layout: View,
    private val selector: CarClassSelectorView<*>,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Stops an earlier animation so two animators do not both set scrollX.
        selector.scrollAnimator?.cancel()

        val scrollPosition = PropertyValuesHolder.ofInt(
            "scrollX",
            selector.scrollX,
            try {
                // Scrolls so the item before the selected one sits at the left edge. For index 0,
                // getChildAt(-1) returns null, the x access throws, and the fallback is used.
                selector.itemsContainer.getChildAt(selector.adapter!!.getSelectedIndex() - 1).x.toInt()
            } catch (e: Exception) {
                null
            }.safe()
        )
        // Uses the item's x plus its selected offset, then adds 16 dp because the indicator shares
        // the frame but lacks the row's 16 dp left margin.
        val indicatorPosition = PropertyValuesHolder.ofFloat(
            "x",
            selector.indicator.x,
            try {
                (selector.itemsContainer.getChildAt(selector.adapter!!.getSelectedIndex()) as CarClassItem)
                    .let { it.x + it.getSelectedXOffset() }
            } catch (e: Exception) {
                null
            }.safe() + 16.0f.dp
        )
        val indicatorWidth = PropertyValuesHolder.ofInt(
            "width",
            selector.indicator.width,
            try {
                (selector.itemsContainer.getChildAt(selector.adapter!!.getSelectedIndex()) as CarClassItem)
                    .getSelectedWidth()
            } catch (e: Exception) {
                null
            }.safe()
        )
        val indicatorHeight = PropertyValuesHolder.ofInt(
            "height",
            selector.indicator.height,
            try {
                (selector.itemsContainer.getChildAt(selector.adapter!!.getSelectedIndex()) as CarClassItem)
                    .getSelectedHeight()
            } catch (e: Exception) {
                null
            }.safe()
        )

        val newScrollAnimator = ValueAnimator()
        newScrollAnimator.setValues(
            scrollPosition,
            indicatorPosition,
            indicatorWidth,
            indicatorHeight
        )

        newScrollAnimator.duration = 200
        // Reassigning layoutParams on every frame requests a new layout, so the width and height
        // changes take effect.
        newScrollAnimator.addUpdateListener { animator ->
            selector.scrollX = animator.getAnimatedValue("scrollX") as Int
            selector.indicator.x = animator.getAnimatedValue("x") as Float
            val params = selector.indicator.layoutParams
            params.width = animator.getAnimatedValue("width") as Int
            params.height = animator.getAnimatedValue("height") as Int
            selector.indicator.layoutParams = params
        }
        newScrollAnimator.start()
        selector.scrollAnimator = newScrollAnimator
        // Removed after starting, so later layouts, including those caused by resizing the
        // indicator, do not restart the animation.
        layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
