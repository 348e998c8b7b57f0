/*
 * Ignores each emitted value, refreshing the fragment's state and then its views.
 */
package unnamed

import telsanix.client.main.MainFragment

class MainFragmentCollector<T>(val fragment: MainFragment) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        fragment.refreshState()
        fragment.refreshViews()
    }
}
