/*
 * When the view detaches from its window, the listener removes itself and calls i(null) on job.
 * Attaching does nothing.
 */
package unnamed

import android.view.View

class ViewDetachListener(uw: uw4) :
    View.OnAttachStateChangeListener {
    @JvmField
    val job: zb2 = uw

    override fun onViewAttachedToWindow(view: View) {
    }

    override fun onViewDetachedFromWindow(view: View) {
        view.removeOnAttachStateChangeListener(this)
        job.i(null)
    }
}
