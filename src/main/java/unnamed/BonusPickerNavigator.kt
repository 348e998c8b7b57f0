/*
 * Opens the bonus picker in adjustable mode from the order page's parent fragment, using the
 * navigation action to the bonus picker host.
 */
package unnamed

import com.calrarex.bonuspicker.BonusPickerHostFragment
import telsanix.taxi.isq.R

class BonusPickerNavigator(
    private val receiver: OrderViewPagerItem
) : () -> Unit {
    override fun invoke() {
        receiver.run { BonusPickerHostFragment.navigate(
            requireParentFragment(), R.id.action_authorizedRootFragment_to_bonusPickerHostFragment, BonusPickerViewModel.PickerMode.AdjustableMode
        ) }
    }
}
