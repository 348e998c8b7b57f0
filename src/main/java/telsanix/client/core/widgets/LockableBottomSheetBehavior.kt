/*
 * Lets a bottom sheet's drag handling be switched off: each touch and nested-scroll callback is
 * forwarded to BottomSheetBehavior only while swipeEnabled is true. When it is false the sheet
 * ignores user drags and flings, while state changes made from code still go through the methods
 * not overridden here.
 */
package telsanix.client.core.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LockableBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    /**
     * Read on each callback, so toggling it takes effect from the next touch or scroll event.
     */
    var swipeEnabled = true

    constructor() : super()

    /**
     * Used when the behavior is declared in XML layout parameters, where CoordinatorLayout creates
     * it by reflection.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return if (swipeEnabled) super.onInterceptTouchEvent(parent, child, event) else false
    }

    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout, child: V, target: View, velocityX: Float, velocityY: Float): Boolean {
        return if (swipeEnabled) super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY) else false
    }

    /**
     * Skipping super leaves consumed untouched, so the scrolling child keeps the whole scroll
     * distance.
     */
    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (swipeEnabled) super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return if (swipeEnabled) super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type) else false
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, target: View, type: Int) {
        if (swipeEnabled) super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return if (swipeEnabled) super.onTouchEvent(parent, child, event) else false
    }
}
