/*
 * Adapts MainFragment.refresh into a no-argument function for use as a callback.
 */
package unnamed

import telsanix.client.main.MainFragment

class MainFragmentRefreshAction(
    private val fragment: MainFragment
) : () -> Unit {
    override fun invoke() {
        fragment.refresh()
    }
}
