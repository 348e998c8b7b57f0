/*
 * Keeps map overlays in step with the current order. Each updateOrder call reads the order's
 * status and addresses to choose what to show: a client marker while waiting, and a first-point
 * marker while the driver heads over or is on the spot. It also sets the driver icon and camera
 * bounds, and shows a target marker with an info view while the driver is on the way. Fields keep
 * what the previous call added so that it can be removed.
 */
package unnamed

import android.graphics.Typeface
import android.view.Gravity
import androidx.activity.ComponentActivity
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import telsanix.client.domain.current_orders.Order
import telsanix.client.domain.current_orders.OrderStatus
import telsanix.client.domain.main_entities.geopoint.getLocation
import telsanix.taxi.isq.R

class OrderMapPresenter(
    context: ComponentActivity,
    private val mapView: RouteMapController,
    private val driversViewer: DriversViewer
) {
    /**
     * Rebuilt on every update and kept so that the next update can remove it from the map first.
     */
    private var firstPointMarker: Marker? = null
    private val clientMarkerLayer = ClientMarkerLayer(mapView, context)
    /**
     * Marker and location of the driver target currently shown; the location lets updateOrder skip
     * rebuilding when the target is unchanged.
     */
    private var dirverTargetMarker: Marker? = null
    private var driverTarget: LatLng? = null
    /**
     * Info view for the driver-target marker, styled once: bold font, dark text, centered, showing
     * the localized completing-ride text.
     */
    private val statusView = StatusView(context).apply {
        textView.typeface = context.loadIosTypeface().let { Typeface.create(it, Typeface.BOLD) }
        textView.setTextColor(context.getColorInt(R.color.colorDarkBackground))
        textView.gravity = Gravity.CENTER
        textView.text = Localization.text("current-orders", "driverCompletingRide")
    }

    var order: Order? = null

    fun updateOrder(newOrder: Order?) {
        val oldOrder = order
        // Also true when both ids are null. It is used so that the camera animates only when the
        // order changes.
        val sameID = oldOrder?.id == newOrder?.id
        order = newOrder
        // A ClassCastException while reading the first address is reported, and the order is then
        // treated as having no start point.
        val from = try {
            newOrder?.addresses?.getOrNull(0)?.getLocation()
        } catch (e: ClassCastException) {
            ErrorReporter.handler.report(e)
            null
        }
        val waitingMode = newOrder?.status?.let {
            it == OrderStatus.SEARCHING_CAR || it == OrderStatus.WAITING_FOR_DRIVER
        } ?: false
        clientMarkerLayer.render(from.takeIf { waitingMode })
        val status = newOrder?.status?.let {
            it == OrderStatus.ON_THE_WAY || it == OrderStatus.ON_THE_SPOT
        } ?: false
        // With no start point the new marker sits at Point.NONE. The marker is only added to the
        // map when the status is ON_THE_WAY or ON_THE_SPOT.
        if (firstPointMarker != null) mapView.removeMarker(firstPointMarker!!)
        firstPointMarker = Marker("firstPointMarker", from?.toMapPoint() ?: Point.NONE).apply {
            style =
                MarkerStyle(R.drawable.white_ring_with_red_stroke_for_first_point)
            shape?.alignCenterX()
            shape?.alignCenterY()
        }
        if (status) {
            firstPointMarker?.let { mapView.addMarker(it) }
        }
        val statusSearching = newOrder?.status?.let {
            it == OrderStatus.SEARCHING_CAR || it == OrderStatus.WAITING_FOR_DRIVER || it == OrderStatus.PRELIMINARY
        } ?: false
        // Zooms to the start point only for a new order id in a searching, waiting or preliminary
        // state.
        if (statusSearching && !sameID && from != null) {
            mapView.animateCamera(from.toMapPoint(), 16.0, -1)
        }
        // && binds tighter than ||, so the driver is hidden when searching with no assigned
        // driver, or whenever the order is preliminary.
        val hideDriver = newOrder?.let {
            it.status == OrderStatus.SEARCHING_CAR && !it.hasAssignedDriver() || it.status == OrderStatus.PRELIMINARY
        } ?: false
        val driverLocation = newOrder?.driver?.location
        val rotation = newOrder?.driver?.rotation?.toDouble() ?: 0.0
        driversViewer.show(
            show = if (hideDriver || newOrder == null) false else true,
            location = driverLocation?.toMapPoint(),
            rotation = rotation
        )
        val waypointsSize = newOrder?.addresses?.let { it.size }
        val destination = newOrder?.addresses?.let { it.lastOrNull() }
        // A destination needs at least two addresses; with only one, that address is the start, so
        // to stays null.
        val to = if ((waypointsSize ?: 0) >= 2 && newOrder != null && destination != null) {
            destination.getLocation()
        } else null
        val drawingStatus = newOrder?.status?.let {
            it == OrderStatus.ON_THE_WAY || it == OrderStatus.ON_THE_SPOT
        } ?: false
        // ON_THE_WAY or ON_THE_SPOT frames the start, the driver and the driver route point,
        // skipping nulls. RUNNING frames the driver and the destination when both exist. Other
        // states leave the bounds as they are.
        if (drawingStatus) {
            val padding = buildPadding(newOrder?.driver?.driverRoutePoint, true)
            val line = Polyline(0)
            line.addPoints(
                listOf(
                    from, driverLocation, newOrder?.driver?.driverRoutePoint
                ).mapNotNull { it }.map { it.toMapPoint() }
            )
            mapView.setBounds(line, padding, 200)
        } else if (newOrder?.status?.let { it == OrderStatus.RUNNING } == true && to != null && driverLocation != null) {
            val padding = buildPadding(null, false)
            val line = Polyline(0)
            line.addPoints(
                arrayListOf(driverLocation, to).map { it!!.toMapPoint() }
            )
            mapView.setBounds(line, padding, 200)
        }
        val interested = newOrder?.status?.let { it == OrderStatus.ON_THE_WAY } == true
        val goalLocation = newOrder?.driver?.driverRoutePoint.takeIf { interested }
        // The target marker changes only when the route point differs from the last one shown.
        // Leaving ON_THE_WAY makes goalLocation null, which removes the marker.
        if (goalLocation != driverTarget) {
            dirverTargetMarker?.let { mapView.removeMarker(it) }
            if (goalLocation == null) {
                driverTarget = null
            } else {
                val goal = goalLocation.toMapPoint()
                val marker = Marker("createDriverTargetMarker", goal).apply {
                    style =
                        MarkerStyle(R.drawable.white_ring_with_black_stroke_for_intermediate_point)
                    shape?.alignCenterX()
                    shape?.alignCenterY()
                }
                dirverTargetMarker = marker
                mapView.addMarker(marker)
                dirverTargetMarker?.setInfoView(DriverTargetClick(statusView))
                driverTarget = goalLocation
                Logger.log("Shown driver target with ${goalLocation} location")
            }
        }
    }

    companion object {
        /**
         * Example: lowerPadding true with a waypoint gives 50, 75, 50, 75 dp. Without a waypoint,
         * or with lowerPadding false, all four values are 50 dp.
         */
        @JvmStatic
        fun buildPadding(driverWaypoint: LatLng?, lowerPadding: Boolean): Padding =
            if (lowerPadding) Padding(
                DimensionUtils.dpToPx(50),
                if (driverWaypoint != null) DimensionUtils.dpToPx(75) else DimensionUtils.dpToPx(50),
                DimensionUtils.dpToPx(50),
                if (driverWaypoint != null) DimensionUtils.dpToPx(75) else DimensionUtils.dpToPx(50)
            ) else Padding(
                DimensionUtils.dpToPx(50),
                DimensionUtils.dpToPx(50),
                DimensionUtils.dpToPx(50),
                DimensionUtils.dpToPx(50)
            )
    }
}
