package unnamed

import android.os.Bundle
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.taxi.isq.R

class CancelOrderAction(private val pagerItem: OrderViewPagerItem) : () -> Unit {
    override fun invoke() {
        // Does nothing unless the fragment exists and is resumed.
        val fragment = pagerItem.w
        // 7 is the fragment's RESUMED state
        if (fragment == null || fragment.mState < 7) return
        // A driver counts as found only when one is assigned and the order is no longer waiting
        // for a driver.
        val driverFound = pagerItem.currentOrder?.driver != null && pagerItem.currentOrder?.status != OrderStatus.WAITING_FOR_DRIVER
        val title =
            if (driverFound) Localization["current-orders", "areYouSureToCancelDriverFound"]
            else Localization["current-orders", "areYouSureToCancel"]
        // The result listener is registered before navigating so the dialog's answer under this
        // key reaches it.
        fragment.w().b0(
            "YandexLikeAlertDialog::RESULT",
            fragment,
            CancelReasonResultListener(pagerItem),
        )
        pagerItem.findNavController().navigateTo(
            R.id.action_authorizedRootFragment_to_yandexLikeAlertDialog3,
            Bundle(0).apply {
                putCompatible("YES_TEXT" to Localization["core", "yes"])
                putCompatible("NO_TEXT" to Localization["core", "no"])
                putCompatible("TITLE" to title)
            },
        )
    }
}
