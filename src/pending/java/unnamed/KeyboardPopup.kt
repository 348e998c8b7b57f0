/*
 * Measures the soft keyboard height through a zero-width, full-height popup whose window resizes
 * when the keyboard opens. updateKeyboardHeight compares the display height with the bottom of the
 * popup's visible frame, adds the height of cutouts at the top edge, and notifies every listener
 * when the result differs from the last one. Nothing in the class calls updateKeyboardHeight, so
 * it runs only when invoked from outside.
 */
package unnamed

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import telsanix.taxi.isq.R

class KeyboardPopup(val activity: Activity) : PopupWindow(activity) {
    var anchorView: View? = null
    val keyResizeContainer: View

    init {
        contentView = View.inflate(activity, R.layout.keyboard_popup, null)
        keyResizeContainer = contentView.findViewById<View>(R.id.keyResizeContainer)

        // ADJUST_RESIZE shrinks the popup's window above the keyboard, so its visible frame ends
        // where the keyboard starts.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
        // A width of 0 keeps the popup invisible while its height still follows the screen.
        width = 0
        height = WindowManager.LayoutParams.MATCH_PARENT
    }

    fun interface KeyboardHeightListener {
        fun onHeightChanged(height: Int)
    }

    /**
     * Starting at -1 means the first measurement is reported even when it is 0.
     */
    var lastKeyboardHeight = -1

    val listeners = mutableListOf<KeyboardHeightListener>()

    companion object {
        @Suppress("UNNECESSARY_SAFE_CALL")
        @JvmStatic
        fun updateKeyboardHeight(popup: KeyboardPopup) {
            val point = Point()
            popup.activity.windowManager.defaultDisplay.getSize(point)

            val rect = Rect()
            popup.keyResizeContainer.getWindowVisibleDisplayFrame(rect)

            val orientation = popup.activity.resources.configuration.orientation
            // For example, a display height of 2000 with a visible bottom of 1200 gives 800.
            var keyboardHeight = point.y - rect.bottom
            val decorView = popup.activity.window.decorView
            var statusBarHeight = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val cutout = decorView.rootWindowInsets?.run {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        displayCutout
                    } else {
                        null
                    }
                }
                // Only cutout rects that start at the top edge count; a notch spanning 0 to 80
                // adds 80.
                cutout?.boundingRects?.forEach {
                    if (it.top == 0) {
                        statusBarHeight += it.bottom - it.top
                    }
                }
            }

            keyboardHeight += statusBarHeight

            if (keyboardHeight != popup.lastKeyboardHeight) {
                popup.listeners.forEach {
                    it.onHeightChanged(keyboardHeight)
                }
            }

            popup.lastKeyboardHeight = keyboardHeight
        }
    }
}
