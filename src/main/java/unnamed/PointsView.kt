/*
 * Receives three separate lists of geo points: current-order, nearest and general points.
 */
package unnamed

import telsanix.client.domain.main_entities.geopoint.GeoPoint

interface PointsView {
    fun setCurrentOrderPoints(taxiPoints: List<GeoPoint>)
    fun setNearestPoints(points: List<GeoPoint>)
    fun setPoints(points: List<GeoPoint>)
}
