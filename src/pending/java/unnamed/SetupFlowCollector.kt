/*
 * Collects a Boolean flow while the fragment's view lifecycle is at least the given state, and
 * enables or disables the address panel's entrance with each value. Collection stops below that
 * state and restarts when the state is reached again.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import telsanix.client.main.MainFragment

suspend fun setupFlowCollector(
    fragment: Fragment,
    lifecycleState: Lifecycle.State,
    flow: Flow<Boolean>,
    mainFragment: MainFragment
) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
        flow.collect { enabled ->
            mainFragment.addressPanel().setEntranceEnabled(enabled)
        }
    }
}
