/*
 * Callback that, when invoked, calls close() on the navigation controller found for the held
 * custom-address host fragment.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import com.calrarex.custom_address.CustomAddressHostFragment

class CustomAddressCloseAction(val fragment: CustomAddressHostFragment) : () -> Unit {
    override fun invoke() {
        fragment.findNavController().close()
    }
}
