/*
 * Navigates from the pager item's fragment to the order details screen, passing the current order
 * as details data under a fixed bundle key.
 */
package unnamed

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import telsanix.taxi.isq.R

internal class OpenOrderDetailsAction(private val fragment: OrderViewPagerItem) : () -> Unit {

    override operator fun invoke() {
        val order = fragment.getCurrentOrder()
        // With no current order the call does nothing.
        if (order != null) {
            NavHostFragment.findNavController(fragment)
                .navigateTo(
                    resId = R.id.action_authorizedRootFragment_to_orderDetailsFragment,
                    args = Bundle().apply { putParcelable("order_key_details_data", order.toDetailsData()) }
                )
        }
    }
}
