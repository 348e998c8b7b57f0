/*
 * Callers set content, call showPopup once that view is attached, and add listeners. From then on,
 * every layout pass of the hidden popup reports a keyboard height to all listeners, including
 * heights that have not changed.
 */
package unnamed

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Measures the soft keyboard: an invisible, zero-width popup resizes with the window when the
 * keyboard opens, and the part of the screen below its visible frame is the keyboard's height.
 */
class KeyboardHeightProvider(val activity: Activity) : PopupWindow(activity) {

    interface HeightListener {
        fun onHeightChanged(keyboardHeight: Int)
    }

    val listeners = ArrayList<HeightListener>()

    val popupView = View(activity)

    /** The activity's content view, which the popup is shown over. */
    var content: View? = null

    init {
        contentView = popupView
        // ADJUST_RESIZE makes the popup's window shrink above the keyboard, which is what moves
        // its visible frame.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        popupView.viewTreeObserver.addOnGlobalLayoutListener(::handleGlobalLayout)
    }

    fun showPopup() {
        val anchor = content ?: return
        // Without a window token the anchor is not attached yet, so the call does nothing and has
        // to be repeated later; isShowing prevents a second popup.
        if (!isShowing && anchor.windowToken != null) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun handleGlobalLayout() {
        val visible = Rect()
        popupView.getWindowVisibleDisplayFrame(visible)
        // Example: a 2400 px screen with the visible frame ending at 1500 gives 900; a frame
        // reaching past the screen height gives 0 instead of a negative height.
        val keyboardHeight = (activity.resources.displayMetrics.heightPixels - visible.bottom).coerceAtLeast(0)
        listeners.forEach { it.onHeightChanged(keyboardHeight) }
    }
}
