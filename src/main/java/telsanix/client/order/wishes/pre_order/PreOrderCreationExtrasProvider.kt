/*
 * Supplies the creation extras for the pre-order ViewModel: the lazily resolved owner's default
 * extras if it offers them, otherwise CreationExtras.Empty.
 */
package telsanix.client.order.wishes.pre_order

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class PreOrderCreationExtrasProvider(private val owner: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = (owner.value as? HasDefaultViewModelProviderFactory)
        ?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
