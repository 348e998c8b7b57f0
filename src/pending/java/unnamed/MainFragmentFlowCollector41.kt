/*
 * Collects a list flow only while the fragment's view lifecycle is at least the given state, and
 * restarts collection on each re-entry. Every emitted list triggers MainFragment.handleList.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import telsanix.client.main.MainFragment

suspend fun MainFragmentFlowCollector41(fragment: Fragment, lifecycleState: Lifecycle.State, flow: Flow<List<*>>, mainFragment: MainFragment) {
    // The fragment must have a view here; the call does not return until the view lifecycle is
    // destroyed.
    fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
        flow.collect(ListConsumer(mainFragment))
    }
}

private class ListConsumer(private val mainFragment: MainFragment) : FlowCollector<List<*>> {
    // The emitted list itself is not passed on; the fragment only gets notified.
    override suspend fun emit(value: List<*>) {
        MainFragment.handleList(mainFragment)
    }
}
