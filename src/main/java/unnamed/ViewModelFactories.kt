/*
 * Wraps a lambda as a ViewModelProvider.Factory; create ignores the class asked for and returns
 * whatever the lambda builds.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** A factory that makes its view model with create (the screen's own arguments and services). */
fun <VM : ViewModel> createViewModelFactory(create: () -> VM): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
    }
