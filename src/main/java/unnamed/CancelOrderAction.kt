/*
 * Asks the user to confirm cancelling the current order. It registers CancelReasonResultListener
 * under the dialog's result key, then opens an alert dialog whose title depends on whether a
 * driver is assigned.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.taxi.isq.R

class CancelOrderAction(private val pagerItem: OrderViewPagerItem) : () -> Unit {
    override fun invoke() {
        val fragment = pagerItem.parentFragment
        if (fragment == null || !fragment.isResumed) return
        // A null order, a missing driver or the WAITING_FOR_DRIVER status all count as no driver
        // found.
        val driverFound = pagerItem.currentOrder?.driver != null && pagerItem.currentOrder?.status != OrderStatus.WAITING_FOR_DRIVER
        val title =
            if (driverFound) Localization["current-orders", "areYouSureToCancelDriverFound"]
            else Localization["current-orders", "areYouSureToCancel"]
        // Registered before navigating and bound to this fragment's lifecycle.
        fragment.parentFragmentManager.setFragmentResultListener(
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
