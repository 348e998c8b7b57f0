/*
 * Supplies the menu selector's view model from the same five services that the order flow's
 * initializer uses.
 */
package com.calrarex.payments.methodselector.menu

import unnamed.PaymentMethodsViewModel
import unnamed.PaymentServicesHolder

/**
 * Builds the menu selector view model from the shared payment services.
 */
public object MenuPaymentMethodsSelectorViewModelInitializer : () -> PaymentMethodsViewModel {
    override fun invoke(): PaymentMethodsViewModel {
        val service = PaymentServicesHolder.services
        // Arguments are bound by parameter name, so which service goes to which constructor
        // parameter does not depend on the constructor's parameter order.
        return PaymentMethodsViewModel(
            paymentsService = service.methodsRemoteDatasource(),
            bonusesService = service.methodsSpecsRepository(),
            newOrderService = service.methodsRepository(),
            settingsService = service.regionsRepository(),
            promoCodesService = service.rateRepository()
        )
    }
}
