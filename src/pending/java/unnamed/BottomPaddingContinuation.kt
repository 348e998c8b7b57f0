package unnamed

import telsanix.client.main.MainFragment

fun applyBottomPadding(
    fragment: MainFragment,
    triple: OrderViewModel.MapEvent.CreatedOrdersBottomSheetHeight?,
    animate: Boolean
) {
    if (fragment.isCurrentOrderShown()) {
        // With the current order shown, a null height leaves the padding unchanged. The panel
        // height is used only in the other branch.
        triple ?: return
        Logger2.log("Current order view triple: $triple")
        fragment.setBottomMapPadding(triple.height, animate)
    } else {
        val panelView = fragment.baseBottomSheetBinding.root
        // Padding is applied once the panel has been laid out and its height is known
        panelView.viewTreeObserver.addOnGlobalLayoutListener(
            BottomPaddingLayoutListener(panelView, fragment, animate)
        )
    }
}
