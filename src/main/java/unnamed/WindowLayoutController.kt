/*
 * Abstracts updating a window view's layout, moving it to x and y, and filling a Rect with its
 * bounds.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import android.view.WindowManager

internal interface WindowLayoutController {
    fun updateViewLayout(windowManager: WindowManager, view: View, params: WindowManager.LayoutParams)
    fun setViewPosition(view: View, x: Int, y: Int)
    fun getViewBounds(view: View, bounds: Rect)
}
