/*
 * Creates view models from a map of providers keyed by class. It tries an exact key first, then a
 * supertype key, and throws when neither matches.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

class MultiViewModelFactory(
        val creators: Map<Class<out ViewModel>, Provider<ViewModel>>
) : ViewModelProvider.Factory {
    override fun <T: ViewModel> create(modelClass: java.lang.Class<T>): T {
        // Falls back to a creator registered for a supertype of the requested class
        val viewModel = creators[modelClass]?.get() ?: creators.entries.firstOrNull {
            // When several keys are supertypes of the requested class, the map's iteration order
            // decides which provider is used.
            it.key.isAssignableFrom(modelClass)
        }?.value?.get()

        return viewModel as? T ?: throw IllegalArgumentException("Unknown class")
    }

}
