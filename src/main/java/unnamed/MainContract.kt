/*
 * Events that MainViewModel.onEvent takes to change the order's points, where index chooses which
 * point is set or picked.
 */
package unnamed

import telsanix.client.domain.main_entities.geopoint.GeoPoint

/** The main screen's edits of the order's points (MainViewModel.onEvent). */
interface MainContract {
    /**
     * Event is sealed, so a when over it can cover both cases without an else branch.
     */
    sealed class Event {
        /** Sets point as the index-th point of the order. */
        data class UpdatePointAtIndex(val index: Int, val point: GeoPoint) : Event()

        /** Starts picking the index-th point on the map. */
        data class UpdatePointOnMap(val index: Int) : Event()
    }
}
