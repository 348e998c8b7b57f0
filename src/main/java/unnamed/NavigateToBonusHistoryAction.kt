/*
 * Wraps a no-argument callback that finds the given fragment's nav controller and calls navigateTo
 * with the bonus history action id.
 */
package unnamed

import androidx.navigation.fragment.NavHostFragment
import telsanix.client.bonusmenu.menu.BonusMenuHostFragment
import telsanix.taxi.isq.R

class NavigateToBonusHistoryAction(val fragment: BonusMenuHostFragment) : () -> Unit {
    override fun invoke() {
        NavHostFragment.findNavController(fragment).navigateTo(R.id.action_bonusMenuHostFragment_to_bonusHistoryHostFragment)
    }
}
