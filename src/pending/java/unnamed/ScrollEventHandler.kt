/*
 * Forwards map gestures to an optional callback. On Scroll it first posts a MapRunnable carrying
 * the fragment's bottom padding to the map view, then forwards the event. All other gestures are
 * ignored.
 */
package unnamed

class ScrollEventHandler(
    private val callback: ((MapGesture) -> Unit)?,
    private val controller: RouteMapController
) : (MapGesture) -> Unit {
    override fun invoke(event: MapGesture) {
        when (event) {
            MapGesture.MoveStart -> callback?.invoke(MapGesture.MoveStart)
            MapGesture.MoveEnd -> callback?.invoke(MapGesture.MoveEnd)
            MapGesture.Scroll -> {
                val holder = controller.markerState.value as MapViewHolder
                // The padding is read when the event arrives, so the runnable gets the current
                // bottom inset.
                val bottomOffset = controller.fragment.bottomPadding().toFloat()
                holder.mapView.post(MapRunnable(bottomOffset, holder))
                callback?.invoke(MapGesture.Scroll)
            }
            else -> Unit
        }
    }

}
