package unnamed

import androidx.fragment.app.Fragment
import com.calrarex.price.additional.AdditionalPriceChangeHostFragment
import telsanix.client.domain.current_orders.Order

internal class OpenAdditionalPriceAction(
    private val ownerFragment: OrderViewPagerItem
) : () -> Unit {

    /**
     * Does nothing when there is no current order.
     */
    override fun invoke() {
        val order: Order? = ownerFragment.currentOrder()
        if (order != null) {
            val parentFragment: Fragment = ownerFragment.requireParentFragment()
            // The price is truncated to Int before it is handed to the price-change screen.
            AdditionalPriceChangeHostFragment.navigate(
                parentFragment,
                telsanix.taxi.isq.R.id.action_authorizedRootFragment_to_additionalPriceChangeHostFragment,
                order.price.toInt(),
                PriceChangeType.Additional.Default
            )
        }
    }
}
