/*
 * Waits for the promotions screen's first layout, then gives its list a DragTouchListener. The
 * listener is built with the toolbar's measured height, the activity, the layout state and the
 * fragment. The toolbar has a height only once layout has run.
 */
package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewTreeObserver
import com.calrarex.promo_actions.actions.PromoActionsFragment

/**
 * Once the promotions screen is laid out, lets the list's drag move its content (DragTouchListener)
 * by at most the toolbar's height; it then stops listening.
 */
class LayoutListener(
    private val rootView: View,
    private val fragment: PromoActionsFragment,
    private val layoutState: PromoActionsFragment.LayoutState,
    private val activity: Activity,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Global layout fires on every later layout pass too. Unregistering first makes this run
        // once, so a new touch listener is not attached each time.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // A null fragment view means the view is gone, so the binding is not read and nothing is
        // attached.
        val binding = fragment.view?.let { fragment.binding } ?: return
        binding.list.setOnTouchListener(DragTouchListener(binding.toolbar.height, activity, layoutState, fragment))
    }
}
