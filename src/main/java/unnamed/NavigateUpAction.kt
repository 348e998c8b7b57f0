/*
 * Callable action that moves up one level in the navigation of the given fragment's navigation
 * controller.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import com.calrarex.support.menu.SupportMenuFragment

class NavigateUpAction(val fragment: SupportMenuFragment) : () -> Unit {
    override fun invoke() {
        fragment.findNavController().navigateUp()
    }
}
