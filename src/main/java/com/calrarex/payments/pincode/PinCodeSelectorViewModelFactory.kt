/*
 * Builds a PinCodeViewModel whose payments service is the methods remote data source from
 * PaymentServicesHolder.
 */
package com.calrarex.payments.pincode

import unnamed.PaymentsService
import unnamed.PinCodeViewModel
import unnamed.PaymentServicesHolder

object PinCodeSelectorViewModelFactory : () -> PinCodeViewModel {

    override fun invoke(): PinCodeViewModel = PinCodeViewModel(
        paymentsService = PaymentServicesHolder.services.methodsRemoteDatasource(),
    )
}
