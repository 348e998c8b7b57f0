package unnamed

import androidx.fragment.app.Fragment
import telsanix.client.main.MainFragment
import telsanix.client.domain.current_orders.Order

internal class OpenAdditionalPriceAction(
    private val ownerFragment: OrderViewPagerItem
) : () -> Unit {

    /**
     * Does nothing when there is no current order.
     */
    override fun invoke() {
        val order: Order? = ownerFragment.currentOrder
        if (order != null) {
            val parentFragment: Fragment = ownerFragment.requireParentFragment()
            // The main screen opens the price screen for the order (its added price, PassiveMode).
            (parentFragment as MainFragment).openAdditionalPrice(order)
        }
    }
}
