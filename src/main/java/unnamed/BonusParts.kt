/*
 * Adapts the app's service access and navigation to what the bonus picker expects; its close
 * callback pops the picker off the navigation back stack.
 */
package unnamed

import androidx.navigation.fragment.NavHostFragment
import com.calrarex.bonuspicker.BonusPickerHostFragment

/** The bonuses the picker reads (the bonuses service's status). */
typealias BonusesState = BonusAmounts

/** The app's services as the bonus picker asks for them (ServiceLocator's). */
object CoreComponent {
    val instance: ServiceLocator.Services get() = ServiceLocator.services
}

/** The bonus picker's close: back to the screen it was opened from. */
class BonusPickerCallback(private val fragment: BonusPickerHostFragment) : () -> Unit {
    override fun invoke() {
        // Pops one entry from the navigation controller that hosts fragment.
        NavHostFragment.findNavController(fragment).popBackStack()
    }
}

