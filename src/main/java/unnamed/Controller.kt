/*
 * Rebuilds the map's clustered markers from the view's marker layers.
 */
package unnamed

/** Keeps a Google map's markers in step with its map view's marker layers. */
class Controller internal constructor(private val view: GoogleUniversalMapsView) {

    /** Places every marker of the layers afresh, where each marker is now. */
    fun markCurrentMarkers() {
        val manager = view.markerManager
        val clusterer = manager.clusterManager.clusterer
        // Iterates a copy because remove changes clusterer.items during the loop.
        for (item in clusterer.items.toList()) {
            clusterer.remove(item)
        }
        for (marker in manager.layers.flatMap { it.markers }) {
            clusterer.items += view.googleMap.addMarker(marker.position.toLatLng(), marker)
        }
        // Set after the rebuild, so it is false when no layer has markers.
        clusterer.hasItems = clusterer.items.isNotEmpty()
    }
}
