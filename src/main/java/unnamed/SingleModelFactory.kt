/*
 * Returns an EnterPhoneViewModel for any requested class; because the cast is unchecked, a wrong
 * request fails only where the result is used.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the login sheet's phone entry model (EnterPhoneViewModel) over the countries' masks. */
class SingleModelFactory(private val countriesRepository: ViewModelDependency) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EnterPhoneViewModel(countriesRepository) as T
}
