/*
 * Builds a ViewModel factory around PreOrderViewModelCreator, calling createViewModelFactory again
 * on each invocation.
 */
package telsanix.client.order.wishes.pre_order

import androidx.lifecycle.ViewModelProvider
import unnamed.createViewModelFactory

object PreOrderInitializerProvider : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = createViewModelFactory(PreOrderViewModelCreator)
}
