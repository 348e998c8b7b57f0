/*
 * Returns the lazily resolved owner's default creation extras when the owner has a default
 * factory, and CreationExtras.Empty otherwise.
 */
package telsanix.client.main

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class MainFragmentExtrasProvider(private val lazyOwner: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // Reading the value here defers resolving the owner until extras are first requested.
        val ownerValue = lazyOwner.value
        val factory = ownerValue as? HasDefaultViewModelProviderFactory
        return factory?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
