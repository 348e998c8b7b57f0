/*
 * Feeds each integer state from the flow to a StateCollector for the main fragment.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import telsanix.client.main.MainFragment

suspend fun mainFragmentStateInnerCoroutine(
    flow: Flow<Int>,
    mainFragment: MainFragment,
) = flow.collect(StateCollector(mainFragment))
