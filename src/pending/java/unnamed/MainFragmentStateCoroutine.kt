/*
 * Lifecycle-gated collection of the integer state flow, which runs while the view lifecycle is at
 * least the given state and restarts each time it returns.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import telsanix.client.main.MainFragment

suspend fun Fragment.mainFragmentStateCoroutine(
    state: Lifecycle.State,
    flow: Flow<Int>,
    mainFragment: MainFragment,
) = viewLifecycleOwner
    .repeatOnLifecycle(state) { mainFragmentStateInnerCoroutine(flow, mainFragment) }
