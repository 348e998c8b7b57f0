/*
 * A map marker with a fixed id and changeable position and popup. Each change to position or popup
 * is reported to the current listener, if one is set. An icon is set only through attachIcon,
 * which does not notify the listener.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger

class MapMarker constructor(
    override val id: String,
    position: ph2
) : sy2 {
    override var position: ph2 = position
        set(value) {
            field = value
            listener?.onPositionChanged(this)
        }
    override var icon: vy2? = null
        private set

    override var popup: dy3? = null
        set(value) {
            field = value
            listener?.onPopupChanged(this)
        }

    /**
     * Holds one listener at most; setting another replaces it.
     */
    var listener: MarkerListener? = null

    init {
        // Passes the value through the setter again. The listener is still null at this point, so
        // no position change is reported.
        this.position = position
    }

    /**
     * Attaches an icon to the marker
     */
    fun attachIcon(markerIcon: w01) {
        icon = markerIcon
        // The icon gets a listener that refers back to this marker, which links the icon's drag
        // events to it.
        markerIcon.onDragMarker = MarkerIconListener(this)
    }

    interface MarkerListener {
        fun onClick(marker: MapMarker)
        fun onDragStart(marker: MapMarker)
        fun onDrag(marker: MapMarker)
        fun onDragEnd(marker: MapMarker)
        fun onPopupChanged(marker: sy2)
        fun onPositionChanged(marker: sy2)
        fun onInfoWindowClick(marker: MapMarker)
    }

    override fun toString(): String
    = "DefaultMarker(position=$position, id='$id', markerIcon=$icon, popup=$popup)"

    private companion object {
        val markerCounter: AtomicInteger = AtomicInteger(Int.MIN_VALUE)
    }
}
