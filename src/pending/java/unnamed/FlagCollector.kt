/*
 * Reacts to every Boolean emission, ignoring its value, by calling MainFragment.onFlagChanged for
 * the held fragment.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

import telsanix.client.main.MainFragment

class FlagCollector(
    private val mainFragment: MainFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        MainFragment.onFlagChanged(mainFragment)
    }
}
