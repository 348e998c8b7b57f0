/*
 * A closed set of map events: the camera's start, movement and idle carry either nothing or a
 * reason code, while taps carry the tapped position or marker.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng

/** What a map view's renderer reports, before the map fragment's forwarder turns it into UniversalMaps.Event. */
sealed class SdkEvent {
    /** reason: the Google map's code (1 a gesture, 2 and 3 the app moving the camera). */
    class MoveStarted(val reason: Int) : SdkEvent()

    object Move : SdkEvent()

    object Idle : SdkEvent()

    class Click(val latLng: LatLng) : SdkEvent()

    class MarkerClick(val marker: Marker) : SdkEvent()
}
