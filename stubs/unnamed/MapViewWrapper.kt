/*
 * Stand-in for the Google Maps SDK's map view (MapViewWrapper, with its lifecycle helper and
 * delegate under the obfuscated member names GoogleUniversalMapsView calls): the SDK is served by
 * no registry and cannot render here (no Play services). This plain View draws the stand-in map
 * (qv1, GoogleMapInternals.kt) on a plain background, one solid shape for each marker, line and
 * area; the map is ready at once. A drag on it (or dragTo) moves the camera as a user's drag
 * does, a tap raises map click or marker click. Lifecycle calls change nothing.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.math.hypot
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow

class MapViewWrapper(context: Context) : View(context) {
    private val map = qv1(this)

    /** The lifecycle helper; its delegate exists from the start. */
    val a = Lifecycle(DelegateHolder(MapViewDelegate(map)))

    private val density = resources.displayMetrics.density
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    /** onCreate. */
    fun a(bundle: Bundle?) {
        a.a?.b?.onCreate(bundle)
    }

    /**
     * Drags the map until its centre is at the point, as a user's drag does: camera-move-started
     * (a gesture), the camera moves, camera-idle.
     */
    fun dragTo(latitude: Double, longitude: Double) {
        map.moveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
        map.moveTo(LatLng(latitude, longitude))
        map.moveEnded()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only one-finger drags and taps are handled here: there is no pinch or double-tap zoom,
        // no fling and no rotation or tilt, all of which Google's map view answers by default.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && hypot(event.x - downX, event.y - downY) > touchSlop) {
                    dragging = true
                    map.moveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
                }
                if (dragging) {
                    map.moveTo(latLngAt(centerX() - (event.x - lastX), centerY() - (event.y - lastY)))
                    lastX = event.x
                    lastY = event.y
                }
            }
            MotionEvent.ACTION_UP -> if (dragging) {
                dragging = false
                map.moveEnded()
            } else {
                performClick()
                val marker = map.shapes.lastOrNull { it.kind == qv1.Kind.Marker && hits(it.points[0], event.x, event.y) }
                map.click(latLngAt(event.x.toDouble(), event.y.toDouble()), marker)
            }
            MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                map.moveEnded()
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(
            when {
                map.tileOverlay != null -> Color.rgb(214, 228, 238)
                map.mapType == 2 || map.mapType == 4 -> Color.rgb(74, 107, 69)
                map.mapType == 3 -> Color.rgb(220, 227, 200)
                map.mapType == 0 -> Color.rgb(224, 224, 224)
                else -> Color.rgb(241, 238, 230)
            }
        )
        // Drawing goes by kind, so polygons always lie under polylines whatever their z-index or
        // order of adding, whereas Google orders polylines and polygons together by z-index.
        for (kind in qv1.Kind.values()) {
            for (shape in map.shapes.filter { it.kind == kind }) {
                when (kind) {
                    qv1.Kind.Polygon -> {
                        paint.style = Paint.Style.FILL
                        paint.color = shape.color
                        canvas.drawPath(pathOf(shape.points, close = true), paint)
                    }
                    qv1.Kind.Polyline -> {
                        paint.style = Paint.Style.STROKE
                        paint.color = shape.color
                        paint.strokeWidth = shape.width
                        canvas.drawPath(pathOf(shape.points, close = false), paint)
                    }
                    qv1.Kind.Marker -> {
                        paint.style = Paint.Style.FILL
                        // Every marker is drawn as the same red circle, where Google's map draws
                        // the marker's icon, by default a red pin.
                        paint.color = Color.rgb(211, 47, 47)
                        canvas.drawCircle(screenX(shape.points[0]).toFloat(), screenY(shape.points[0]).toFloat(), MARKER_RADIUS_DP * density, paint)
                    }
                }
            }
        }
    }

    private fun pathOf(points: List<LatLng>, close: Boolean) = Path().apply {
        points.forEachIndexed { index, point ->
            val x = screenX(point).toFloat()
            val y = screenY(point).toFloat()
            if (index == 0) moveTo(x, y) else lineTo(x, y)
        }
        if (close) close()
    }

    private fun hits(point: LatLng, x: Float, y: Float) =
        hypot(screenX(point) - x, screenY(point) - y) <= 2 * MARKER_RADIUS_DP * density

    // Web Mercator with 256 dp tiles, as Google's map: a point's world pixels at the zoom given
    // by the scale (the world's width in pixels).
    private fun scale() = 256.0 * density * 2.0.pow(map.zoom.toDouble())

    private fun worldX(lng: Double, scale: Double) = (lng + 180.0) / 360.0 * scale

    private fun worldY(lat: Double, scale: Double): Double {
        val sin = Math.sin(Math.toRadians(lat)).coerceIn(-0.9999, 0.9999)
        return (0.5 - ln((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale
    }

    private fun latLngOfWorld(x: Double, y: Double, scale: Double) =
        LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale)))), x / scale * 360.0 - 180.0)

    /** The camera's centre on screen: the middle of what the map's padding leaves. */
    private fun centerX() = map.padding[0] + (width - map.padding[0] - map.padding[2]) / 2.0

    private fun centerY() = map.padding[1] + (height - map.padding[1] - map.padding[3]) / 2.0

    private fun screenX(point: LatLng) = centerX() + worldX(point.longitude, scale()) - worldX(map.target.longitude, scale())

    private fun screenY(point: LatLng) = centerY() + worldY(point.latitude, scale()) - worldY(map.target.latitude, scale())

    private fun latLngAt(x: Double, y: Double): LatLng {
        val scale = scale()
        return latLngOfWorld(worldX(map.target.longitude, scale) + x - centerX(), worldY(map.target.latitude, scale) + y - centerY(), scale)
    }

    internal fun centerOf(bounds: LatLngBounds): LatLng = latLngOfWorld(
        (worldX(bounds.southwest.longitude, 1.0) + worldX(bounds.northeast.longitude, 1.0)) / 2,
        (worldY(bounds.southwest.latitude, 1.0) + worldY(bounds.northeast.latitude, 1.0)) / 2,
        1.0,
    )

    /** The zoom at which the bounds fill the map inside its padding and the extra padding; null before the view has a size. */
    internal fun zoomToFit(bounds: LatLngBounds, padding: Int): Float? {
        val base = 256.0 * density
        val spanX = worldX(bounds.northeast.longitude, base) - worldX(bounds.southwest.longitude, base)
        val spanY = worldY(bounds.southwest.latitude, base) - worldY(bounds.northeast.latitude, base)
        val roomX = width - map.padding[0] - map.padding[2] - 2.0 * padding
        val roomY = height - map.padding[1] - map.padding[3] - 2.0 * padding
        if (roomX <= 0 || roomY <= 0 || (spanX <= 0 && spanY <= 0)) return null
        val fit = min(if (spanX > 0) roomX / spanX else Double.MAX_VALUE, if (spanY > 0) roomY / spanY else Double.MAX_VALUE)
        return log2(fit).toFloat()
    }

    /** The map view's lifecycle helper; the stand-in defers nothing, as its delegate always exists. */
    class Lifecycle(val a: DelegateHolder?) {
        /** Map-ready callbacks waiting for a delegate. */
        val i: MutableList<m36.Callback> = mutableListOf()

        /** State kept from onCreate until a delegate exists. */
        val b: Bundle? = null

        /** Rolls deferred steps back to the given state. */
        fun b(state: Int) {}

        /** Runs a lifecycle step on the delegate. */
        fun c(bundle: Bundle?, step: LifecycleStep) {
            a?.let { step.run(it) }
        }
    }

    fun interface LifecycleStep {
        fun run(delegate: DelegateHolder)
    }

    class DelegateHolder(val b: MapViewDelegate)

    /** The map view's delegate: answers getMapAsync at once; the lifecycle calls change nothing here. */
    class MapViewDelegate(private val map: qv1) {
        /** getMapAsync. */
        fun W0(callback: m36) = callback.a.onMapReady(map)

        fun onCreate(bundle: Bundle?) {}

        fun onStart() {}

        fun onResume() {}

        /** onPause. */
        fun e0() {}

        /** onStop. */
        fun m() {}

        /** onDestroy. */
        fun o() {}

        fun onLowMemory() {}

        /** onSaveInstanceState. */
        fun p0(bundle: Bundle) {}
    }

    private companion object {
        const val MARKER_RADIUS_DP = 8
    }
}
