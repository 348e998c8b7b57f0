/*
 * Collects the given flow into a fresh EntranceUpdater; run suspends until the flow completes or
 * is cancelled.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.main.MainFragment

class FlowCollectionRunner(
    private val flow: Flow<List<GeoPoint>>,
    private val mainFragment: MainFragment
) {
    suspend fun run() {
        flow.collect(EntranceUpdater(mainFragment))
    }
}
