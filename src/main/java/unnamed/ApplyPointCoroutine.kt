/*
 * Stores the given point, then publishes a rebuilt state with every flag false.
 */
package unnamed

import telsanix.client.domain.main_entities.geopoint.GeoPoint

internal fun FavoriteAddressFormViewModel.applyPointCoroutine(point: GeoPoint) {
    this.point = point
    stateFlow.value = buildState(false, false, false)
}
