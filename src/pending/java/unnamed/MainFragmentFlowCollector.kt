/*
 * Refreshes the main fragment's UI on each string the flow emits, ignoring the value, and collects
 * only while the view lifecycle is at least the given state.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import telsanix.client.main.MainFragment

inline suspend fun MainFragmentFlowCollector(
    fragment: Fragment,
    lifecycleState: Lifecycle.State,
    flow: Flow<String>,
    mainFragment: MainFragment
) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
        flow.collect {
            mainFragment.updateUi()
        }
    }
}
