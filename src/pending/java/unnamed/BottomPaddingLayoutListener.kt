/*
 * Listens for one global layout pass and then sets the map's bottom padding from the bottom
 * sheet's laid-out height, converted to dp.
 */
package unnamed

import android.view.View
import android.view.ViewTreeObserver
import telsanix.client.main.MainFragment

class BottomPaddingLayoutListener(
        private val panelView: View,
        private val fragment: MainFragment,
        private val animate: Boolean
    ) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val panelHeight = pxToDp(fragment.baseBottomSheetBinding.root.height)
        val newPadding =
            if (!fragment.isPanelHidden() && fragment.visibleOrderCount() >= 2) panelHeight else 0
        fragment.setBottomMapPadding(newPadding, animate)
        // Removing the listener makes it run once per registration rather than on every layout
        // pass.
        panelView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
