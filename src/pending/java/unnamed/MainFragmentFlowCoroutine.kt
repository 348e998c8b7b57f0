/*
 * Collects drivers updates into the main fragment whenever the view lifecycle reaches the given
 * state, cancels when it drops below, and restarts when it returns.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import telsanix.client.main.MainFragment

suspend fun Fragment.mainFragmentFlowCoroutine(
    state: Lifecycle.State,
    flow: Flow<NewOrderService.DriversUpdate>,
    mainFragment: MainFragment,
) = viewLifecycleOwner
    .repeatOnLifecycle(state) { mainFragmentFlowInnerCoroutine(flow, mainFragment) }
