/*
 * On each value from a Boolean flow, refreshes the main fragment's views, controls, layout and
 * state in that order, ignoring the value itself. Collection runs only while the view lifecycle is
 * at least the given state.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import telsanix.client.main.MainFragment

object VisibilityFlowCollector {
    suspend fun collect(
        fragment: Fragment,
        lifecycleState: Lifecycle.State,
        flow: Flow<Boolean>,
        mainFragment: MainFragment
    ) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
            flow.collect {
                mainFragment.refreshViews()
                mainFragment.refreshControls()
                mainFragment.refreshLayout()
                mainFragment.refreshState()
            }
        }
    }
}
