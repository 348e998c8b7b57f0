/*
 * Supplies the order flow's selector view model as a function object that a view model factory can
 * call.
 */
package com.calrarex.payments.methodselector.bottomsheet

import unnamed.PaymentMethodsViewModel
import unnamed.PaymentServicesHolder

/**
 * Builds the selector view model from the shared payment services.
 */
public object PaymentMethodsSelectorViewModelInitializer : () -> PaymentMethodsViewModel {

    override fun invoke(): PaymentMethodsViewModel {
        // services is read once per call, so all five dependencies come from the same instance,
        // and each invoke builds a new view model.
        val service = PaymentServicesHolder.services
        return PaymentMethodsViewModel(
            service.methodsRemoteDatasource(),
            service.methodsSpecsRepository(),
            service.methodsRepository(),
            service.regionsRepository(),
            service.rateRepository())
    }

}
