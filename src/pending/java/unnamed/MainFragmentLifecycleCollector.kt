/*
 * Copies each string from the flow into the main fragment's status text while the fragment's view
 * lifecycle is at least the given state.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import telsanix.client.main.MainFragment

class MainFragmentLifecycleCollector(
    private val fragment: Fragment,
    private val state: Lifecycle.State,
    private val flow: Flow<String>,
    private val mainFragment: MainFragment
) {
    suspend fun collectTexts() {
        // Collection stops when the state drops below that level, restarts when it returns, and
        // this call suspends until the lifecycle is destroyed.
        fragment.viewLifecycleOwner.repeatOnLifecycle(state) {
            flow.collect { text ->
                mainFragment.binding().statusBlock.statusText.text = text
            }
        }
    }
}
