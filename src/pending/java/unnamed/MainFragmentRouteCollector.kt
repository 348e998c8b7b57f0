/*
 * Collects a boolean route flow while the fragment's view lifecycle is at least the given state,
 * updating MainFragment's panels and map for each value. A true value means the waypoints changed.
 * In that case the route time and tip are cleared and the map is fitted to the route points.
 * repeatOnLifecycle cancels collection when the state drops and restarts it when the state
 * returns. collect() suspends until the view lifecycle is destroyed and needs the fragment's view
 * to exist when it is called.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import telsanix.client.domain.main_entities.geopoint.location
import telsanix.client.main.MainFragment

class MainFragmentRouteCollector(
    private val fragment: Fragment,
    private val lifecycleState: Lifecycle.State,
    private val routeFlow: Flow<Boolean>,
    private val mainFragment: MainFragment
) {

    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(lifecycleState) {
            // A false value still resets the route and refreshes the panels, the status bar, the
            // driver info and the buttons.
            routeFlow.collect { waypointsChanged ->
                if (waypointsChanged) {
                    mainFragment.bottomPanel().setRouteTime(null)
                    val tipView = mainFragment.binding().tipView
                    tipView.anchorView = null
                    tipView.updateVisibility(show = false, animated = false)
                }

                // At level 2 or above with no active order, markers are refreshed for both true
                // and false values.
                if (mainFragment.currentLevel() >= 2 && !mainFragment.isOrderActive()) {
                    mainFragment.routeMapController().updateMarkers(mainFragment.routePoints())
                }

                mainFragment.resetRoute()
                // The flag itself is passed, so both panels follow the latest value.
                mainFragment.bottomPanel().setCalculatePriceProgress(waypointsChanged)
                mainFragment.orderPanel().setCalculatePriceProgress(waypointsChanged)

                if (mainFragment.currentLevel() >= 2 &&
                    !mainFragment.isRouteFixed() &&
                    waypointsChanged &&
                    !mainFragment.isOrderActive()
                ) {
                    // The camera is fitted only when the route is not fixed. It uses 72 dp of
                    // padding on each side and a duration of 500.
                    mainFragment.routeMapController().setBounds(
                        bound = LatLngBoundsBuilder().apply {
                            include(
                                points = mainFragment.routePoints().map { point ->
                                    point.location.toPoint()
                                }
                            )
                        },
                        padding = EdgePadding(
                            DimensionUtils.dpToPx(72),
                            DimensionUtils.dpToPx(72),
                            DimensionUtils.dpToPx(72),
                            DimensionUtils.dpToPx(72)
                        ),
                        duration = 500
                    )
                }

                // These updates run last, after the route reset and the progress changes.
                mainFragment.updateStatusBar()
                mainFragment.updateDriverInfo()
                mainFragment.updateButtons()
            }
        }
    }
}
