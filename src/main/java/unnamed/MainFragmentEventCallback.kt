/*
 * Forwards each non-null string it receives to the fragment's view model as a SelectEntrance event
 * and ignores null.
 */
package unnamed

import telsanix.client.main.MainFragment

internal class MainFragmentEventCallback(private val fragment: MainFragment) : (String?) -> Unit {
    override fun invoke(p1: String?) {
        p1?.let {
            fragment.viewModel.handleEvent(
                MainViewModel.MapEvent.SelectEntrance(it),
            )
        }
    }
}
