/*
 * Cancels a Detachable when the view leaves the window, then unregisters itself so it fires only
 * once; attach events are ignored.
 */
package unnamed

import android.view.View

class ViewDetachCallback(
    private val view: View,
    private val callback: Detachable
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
    }

    override fun onViewDetachedFromWindow(v: View) {
        view.removeOnAttachStateChangeListener(this)
        callback.cancel()
    }
}
