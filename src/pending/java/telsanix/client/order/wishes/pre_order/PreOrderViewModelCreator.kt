package telsanix.client.order.wishes.pre_order

import unnamed.PreOrderViewModel
import unnamed.ProviderHolder

object PreOrderViewModelCreator : Function0<PreOrderViewModel> {
    override fun invoke(): PreOrderViewModel {
        // Both services come from the same global component at creation time; the constructor
        // takes user info first, settings second.
        val polisComponent = ProviderHolder.provider.component.settingsService()
        val userInfoComponent = ProviderHolder.provider.component.userInfoService()
        return PreOrderViewModel(userInfoComponent, polisComponent)
    }
}
