/*
 * Maps each renderer event to at most one listener event: a move start, a scroll for every move, a
 * move end when the camera goes idle, a click carrying a MapPoint built from the tapped latitude
 * and longitude, and a marker click that passes the marker on. On idle the view model is written
 * before the listener runs, so it already holds the final centre and zoom when MoveEnd arrives.
 */
package unnamed

import com.calrarex.universalmaps.core.android.fragment.UniversalMapsFragment

/**
 * Turns a map view's renderer events into the map fragment's events for its listener (none
 * given: only the fragment's state follows). When the camera stops, the fragment's view model
 * takes the new centre and zoom, so a rebuilt map view starts where the user left it.
 */
class EventForwarder(
    private val listener: ((UniversalMaps.Event) -> Unit)?,
    private val fragment: UniversalMapsFragment,
) : (SdkEvent) -> Unit {

    override fun invoke(event: SdkEvent) {
        when (event) {
            is SdkEvent.MoveStarted -> listener?.invoke(UniversalMaps.Event.MoveStart)
            SdkEvent.Move -> listener?.invoke(UniversalMaps.Event.Scroll)
            SdkEvent.Idle -> {
                fragment.viewModel.center = fragment.center
                fragment.viewModel.zoom = fragment.getZoom()
                listener?.invoke(UniversalMaps.Event.MoveEnd)
            }
            is SdkEvent.Click -> listener?.invoke(
                UniversalMaps.Event.Click(MapPoint(event.latLng.latitude, event.latLng.longitude))
            )
            is SdkEvent.MarkerClick -> listener?.invoke(UniversalMaps.Event.MarkerClick(event.marker))
        }
    }
}
