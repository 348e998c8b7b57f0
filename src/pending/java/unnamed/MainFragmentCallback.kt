/*
 * Callback that sends ClickOnTaxiPin to the fragment's view model each time it is invoked.
 */
package unnamed

import telsanix.client.main.MainFragment

class MainFragmentCallback(
    private val fragment: MainFragment
) : () -> Unit {

    override fun invoke() {
        fragment.viewModel.onEvent(MainViewModel.MapEvent.ClickOnTaxiPin)
    }
}
