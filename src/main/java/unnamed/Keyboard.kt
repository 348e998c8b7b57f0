/*
 * Shows and hides the soft keyboard through InputMethodManager; showKeyboard uses toggleSoftInput,
 * so calling it while the keyboard is shown toggles the keyboard closed.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Opens the soft keyboard for the view that has focus. */
@Suppress("DEPRECATION")
fun showKeyboard(context: Context) {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

/** Closes the soft keyboard of the activity's window; any other context has no window to close it on. */
fun hideKeyboard(context: Context) {
    // The decor view's token identifies the activity's window even when no view has focus.
    val window = (context as? Activity)?.window ?: return
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(window.decorView.windowToken, 0)
}
