/*
 * Flow collector that shows each new state on the fragment's state view, then stores it in the
 * state controller and refreshes the controller.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import telsanix.client.main.MainFragment

class StateCollector(
    private val fragment: MainFragment,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.requireStateView().setState(value)
        fragment.stateController.apply {
            state = value
            refresh()
        }
    }
}
