/*
 * Resolves a ViewModelStore lazily. Each invoke calls the owner producer and casts its result,
 * which throws ClassCastException unless the owner is a ViewModelStoreOwner.
 */
package com.calrarex.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class MainFragmentViewModelStoreProvider(
    private val ownerProducer: () -> Any,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
