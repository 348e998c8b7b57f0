/*
 * Builds a MapViewHolder holding the controller only weakly, alongside its current route style.
 */
package unnamed

import java.lang.ref.WeakReference

private class WeakStateProvider(
        private val state: RouteMapController,
) : Function0<MapViewHolder> {
    override fun invoke() = MapViewHolder(WeakReference(state), state.routeStyle)
}
