/*
 * Forwards each Boolean to the order view's onShowLocationChanged callback, and does nothing while
 * that callback is null.
 */
package unnamed

import telsanix.client.main.order_view.impl.OrderViewImpl

class ShowLocationForwarder(val orderView: OrderViewImpl) : Function1<Boolean, Unit> {
    override fun invoke(show: Boolean) {
        orderView.onShowLocationChanged?.invoke(show)
    }
}
