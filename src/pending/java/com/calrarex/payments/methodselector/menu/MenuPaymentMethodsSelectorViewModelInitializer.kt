package com.calrarex.payments.methodselector.menu

import unnamed.PaymentMethodsViewModel
import unnamed.PaymentServicesHolder

/**
 * Builds the menu selector view model from the shared payment services.
 */
public object MenuPaymentMethodsSelectorViewModelInitializer : () -> PaymentMethodsViewModel {
    override fun invoke(): PaymentMethodsViewModel {
        // The shared services must be ready before this runs. Named arguments keep each repository
        // matched to its parameter even if the constructor order changes.
        val service = PaymentServicesHolder.services
        return PaymentMethodsViewModel(
            methodsRemoteDatasource = service.methodsRemoteDatasource(),
            methodsSpecsRepository = service.methodsSpecsRepository(),
            methodsRepository = service.methodsRepository(),
            regionsRepository = service.regionsRepository(),
            rateRepository = service.rateRepository()
        )
    }
}
