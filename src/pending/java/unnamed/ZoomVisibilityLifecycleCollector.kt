/*
 * Runs ZoomVisibilityCollector only while the fragment's view lifecycle is at least
 * lifecycleState. repeatOnLifecycle cancels collection when the lifecycle drops below that state
 * and restarts it with a new collector when it returns.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import telsanix.client.main.MainFragment

class ZoomVisibilityLifecycleCollector(
    private val fragment: Fragment,
    private val lifecycleState: Lifecycle.State,
    private val flow: Flow<Boolean>,
    private val mainFragment: MainFragment
) {

    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
            ZoomVisibilityCollector(flow, mainFragment)
                .collect()
        }
    }
}
