/*
 * When invoked, navigates from the order-info host into the support navigation graph, passing the
 * host's current order ID as the support root's arguments.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import com.calrarex.support.SupportRootFragment
import telsanix.client.order.info.OrderInfoHostFragment
import telsanix.taxi.isq.R

class OpenSupportNavigation(
    private val host: OrderInfoHostFragment,
) : () -> Unit {
    override fun invoke() {
        host.findNavController().navigate(
            resId = R.id.action_infoAboutOrderFragment_to_support_nav_graph,
            args = SupportRootFragment.Args.create(host.order.orderInfo.orderId),
        )
    }
}
