/*
 * Calls the producer on every invocation and casts its nullable result to ViewModelStoreOwner.
 */
package telsanix.client.main

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider(private val producer: () -> ViewModelStoreOwner?) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return producer() as ViewModelStoreOwner
    }
}
