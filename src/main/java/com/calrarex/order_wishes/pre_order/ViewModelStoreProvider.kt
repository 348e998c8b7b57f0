/*
 * Turns an object producer into a ViewModelStore producer by casting its result to
 * ViewModelStoreOwner.
 */
package com.calrarex.order_wishes.pre_order

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(private val provider: () -> Any) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = (provider() as ViewModelStoreOwner).viewModelStore
}
