/*
 * Builds a new PreOrderViewModel from the service locator, passing the new-order service first and
 * the settings service second.
 */
package telsanix.client.order.wishes.pre_order

import unnamed.PreOrderViewModel
import unnamed.ServiceLocator

object PreOrderViewModelCreator : Function0<PreOrderViewModel> {
    override fun invoke(): PreOrderViewModel {
        val polisComponent = ServiceLocator.services.settingsService()
        val userInfoComponent = ServiceLocator.services.newOrderService()
        return PreOrderViewModel(userInfoComponent, polisComponent)
    }
}
