/*
 * Collects a flow while the fragment's view lifecycle is at least the given state, and calls
 * handleSetupEvent on the main fragment for every emission, ignoring its value.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import telsanix.client.main.MainFragment

class MainFragmentSetupCollector(
    private val fragment: Fragment,
    private val lifecycleState: Lifecycle.State,
    private val flow: Flow<Any?>,
    private val mainFragment: MainFragment
) {
    suspend operator fun invoke() {
        // This suspends until the view lifecycle is destroyed and restarts collection each time
        // the state is reached again.
        fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
            flow.collect {
                mainFragment.handleSetupEvent()
            }
        }
    }
}
