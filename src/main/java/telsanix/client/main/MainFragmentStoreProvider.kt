/*
 * Returns the ViewModelStore of a lazily resolved owner, resolving the owner only when the store
 * is first requested.
 */
package telsanix.client.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class MainFragmentStoreProvider(private val lazyOwner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (lazyOwner.value as ViewModelStoreOwner).viewModelStore
    }


}
