/*
 * For each emitted list of geopoints, sets the entrance from the first point, stores the list as
 * route points, then refreshes the route.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.getEntrance
import telsanix.client.main.MainFragment

class EntranceUpdater(private val mainFragment: MainFragment) : FlowCollector<List<GeoPoint>> {
    override suspend fun emit(value: List<GeoPoint>) {
        val points = value
        // An empty list or a null entrance yields an empty string.
        mainFragment.entranceHolder().setEntrance(points.getOrNull(0)?.getEntrance() ?: "")
        MainFragment.setRoutePoints(mainFragment, points)
        MainFragment.refreshRoute(mainFragment)
    }
}
