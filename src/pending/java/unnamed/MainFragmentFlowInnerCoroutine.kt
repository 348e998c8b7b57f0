/*
 * Collects the drivers flow with a DriversCollector bound to the main fragment until the flow
 * ends.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import telsanix.client.main.MainFragment

suspend fun mainFragmentFlowInnerCoroutine(
    flow: Flow<NewOrderService.DriversUpdate>,
    mainFragment: MainFragment,
) = flow.collect(DriversCollector(mainFragment))
