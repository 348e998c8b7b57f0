/*
 * Callback that opens the entrances screen from the main fragment, passing the fragment's first
 * point and a callback bound to that same fragment.
 */
package unnamed

import com.calrarex.telsanix.client.entrances.EntrancesHostFragment
import telsanix.client.main.MainFragment
import telsanix.taxi.isq.R

class EntrancesNavigationAction(private val fragment: MainFragment): () -> Unit {
    override fun invoke() {
        fragment.run {
            // getOrNull keeps an empty points list from throwing; the screen then receives null.
            val selectedPoint = points.getOrNull(0)
            val subscribe = MainFragmentEventCallback(fragment)
            EntrancesHostFragment.launch(
                fragment,
                R.id.action_authorizedRootFragment_to_entrancesHostFragment,
                selectedPoint,
                subscribe
            )
        }
    }
}
