/*
 * Callback that copies the map camera's current target into the controller's center, then tells
 * the marker overlay controller to mark current markers.
 */
package unnamed

internal class CameraTargetUpdater(private val mapController: GoogleUniversalMapsView) : () -> Unit {
    override fun invoke() {
        mapController.apply {
            val target = googleMap.cameraPosition.target
            center = MapPoint(target.latitude, target.longitude)
            markerManager.overlay.controller.markCurrentMarkers()
        }
    }

}
