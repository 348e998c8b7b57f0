/*
 * Turns a builder lambda into a ViewModelProvider.Factory. The requested class is not checked, so
 * the lambda must build the type the caller asks for.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** A factory that makes the view model with create (called once per view model store). */
fun <VM : ViewModel> viewModelFactoryOf(create: () -> VM): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
    }
