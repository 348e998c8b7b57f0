/*
 * Applies each drivers update to the main fragment in order: driver markers, time view, style of
 * the first marker, then the route line.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import telsanix.client.main.MainFragment

class DriversCollector(
    private val fragment: MainFragment,
) : FlowCollector<NewOrderService.DriversUpdate> {
    override suspend fun emit(value: NewOrderService.DriversUpdate) {
        // Once state is saved, map and route updates are skipped, but the time view and marker
        // style still update.
        if (!fragment.isStateSaved()) {
            fragment.routeMapController.updateDrivers(drivers = value.drivers)
        }
        val time = value.time
        fragment.timeView.setTime(time)
        val markerLayer = fragment.routeMapController.markerLayer
        markerLayer.markers.items.getOrNull(0)?.setStyle(MarkerStyle(markerLayer.style))
        if (!fragment.isStateSaved() && !fragment.isRouteLocked) {
            fragment.routeLineFactory.setTime(time)
            fragment.refreshRoute()
        }
    }
}
