/*
 * Collects the geopoint flow into the main fragment only while the fragment's view lifecycle is at
 * least the given state.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import telsanix.client.main.MainFragment
import telsanix.client.domain.main_entities.geopoint.GeoPoint

class LifecycleFlowCollector(
    private val fragment: Fragment,
    private val lifecycleState: Lifecycle.State,
    private val flow: Flow<List<GeoPoint>>,
    private val mainFragment: MainFragment
) {
    suspend fun collect() {
        // Collection restarts from the beginning whenever the state is re-reached;
        // viewLifecycleOwner throws if there is no view.
        fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
            FlowCollectionRunner(flow, mainFragment).run()
        }
    }
}
