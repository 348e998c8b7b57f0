/*
 * When invoked, calls EntrancesHostFragment.launch with the custom-address fragment, its
 * navigation action id, null, and an AddressSelectedCallback wrapping that same fragment.
 */
package unnamed

import com.calrarex.custom_address.CustomAddressHostFragment
import com.calrarex.telsanix.client.entrances.EntrancesHostFragment
import telsanix.taxi.isq.R

class NavigateToEntrancesAction(val fragment: CustomAddressHostFragment) :
    () -> Unit {
    override operator fun invoke() {
        EntrancesHostFragment.launch(
            fragment,
            R.id.action_customAddressHostFragment_to_entrancesHostFragment,
            null,
            AddressSelectedCallback(fragment),
        )
    }
}
