/*
 * When invoked, starts a coroutine in the options fragment's view model scope that runs
 * completeSelectionContinuation.
 */
package unnamed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import telsanix.client.order.wishes.options.OptionsFragment

class LaunchOptionsAction(val fragment: OptionsFragment) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.viewModel
        viewModel.viewModelScope.launch {
            viewModel.completeSelectionContinuation()
        }
    }
}
