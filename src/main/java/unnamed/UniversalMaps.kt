/*
 * Declares the map contract the app codes against: camera moves with an animation length, layers
 * added and removed, and the Event cases the map reports.
 */
package unnamed

/** A map the app drives whatever draws it: camera and layers in, gestures out. */
interface UniversalMaps {
    fun setCenterAndZoom(center: MapPoint, zoom: Double, duration: Int)

    fun setViewport(bounds: Bounds, padding: Padding, duration: Int)

    fun removeLayer(layer: Layer)

    fun addLayer(layer: Layer): Layer

    /** What the map tells its listener. */
    sealed class Event {
        /** The camera starts moving (a drag, or the app moving it). */
        object MoveStart : Event()

        /** The camera moves on. */
        object Scroll : Event()

        /** The camera stopped; the map's centre is where it stopped. */
        object MoveEnd : Event()

        /**
         * A tap on the map at point, not on a marker.
         */
        class Click(val point: MapPoint) : Event()

        class MarkerClick(val marker: Marker) : Event()
    }
}
