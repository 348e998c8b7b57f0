package telsanix.client.order.wishes.menu

import unnamed.Dependencies
import unnamed.OrderWishesMenuViewModel

// Builds the wishes menu view model from the shared dependencies
object MenuViewModelInitializer : () -> OrderWishesMenuViewModel {
    /**
     * Both services come from the shared default dependencies, so the menu and the comment dialog
     * work on the same order service.
     */
    override fun invoke(): OrderWishesMenuViewModel {
        val dependencies = Dependencies.DEFAULT
        val settingsService = dependencies.settingsService
        return OrderWishesMenuViewModel(dependencies.newOrderService, settingsService)
    }
}
