/*
 * Reads the view model store from the lazily resolved owner, which forces that lazy to resolve on
 * the first call.
 */
package telsanix.client.order.wishes.pre_order

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PreOrderViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
