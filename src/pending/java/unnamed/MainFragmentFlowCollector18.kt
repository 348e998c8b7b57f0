/*
 * Collects a GeoPoint flow while the fragment's view lifecycle is at least the given state.
 * Collection restarts each time the lifecycle re-enters that state and is cancelled when it drops
 * below it. Each emission only calls MainFragment.handleGeoPoint.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.main.MainFragment

suspend fun MainFragmentFlowCollector18(fragment: Fragment, lifecycleState: Lifecycle.State, flow: Flow<GeoPoint>, mainFragment: MainFragment) {
    // Needs a fragment whose view exists, since viewLifecycleOwner throws otherwise; this call
    // suspends until that lifecycle is destroyed.
    fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
        flow.collect(GeoPointConsumer(mainFragment))
    }
}

private class GeoPointConsumer(private val mainFragment: MainFragment) : FlowCollector<GeoPoint> {
    // The emitted point itself is not passed on; the fragment only gets notified.
    override suspend fun emit(value: GeoPoint) {
        MainFragment.handleGeoPoint(mainFragment)
    }
}
