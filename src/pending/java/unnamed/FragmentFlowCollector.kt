/*
 * Collects the boolean flow while the fragment's view lifecycle is at least the given state. Each
 * emission, whatever its value, makes the main fragment run updateState.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import telsanix.client.main.MainFragment

class FragmentFlowCollector(
    private val fragment: Fragment,
    private val state: Lifecycle.State,
    private val flow: Flow<Boolean>,
    private val mainFragment: MainFragment,
) {

    suspend fun collect() {
        // viewLifecycleOwner throws unless the fragment's view exists. repeatOnLifecycle restarts
        // collection each time the state is reached and returns only once the lifecycle is
        // destroyed.
        fragment.viewLifecycleOwner.repeatOnLifecycle(state) {
            flow.collect {
                mainFragment.updateState()
            }
        }
    }
}
