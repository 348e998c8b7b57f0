/*
 * Suspend wrapper that passes the chosen point to onPointSelected.
 */
package unnamed

import telsanix.client.domain.main_entities.geopoint.GeoPoint

suspend fun OneRowSearchViewModel.selectPoint(point: GeoPoint) {
    this.onPointSelected(point)
}
