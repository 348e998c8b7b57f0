/*
 * Stand-in for the Google Maps SDK's internals that GoogleUniversalMapsView and its helpers call
 * under their obfuscated names (qv1 the map, db5 a tile overlay, em5 the camera update factory,
 * ...). Those internals are served by no registry and cannot render here (no Play services), so
 * this plain map keeps the camera (centre, zoom), markers, polylines, polygons and the tile
 * overlay, and MapViewWrapper draws them. Only the members the app calls exist. Camera moves
 * happen at once and, as with Google's map, raise camera-move-started, camera-move and
 * camera-idle to the listeners the app set; taps raise map click and marker click.
 */
@file:Suppress("ClassName", "FunctionName")

package unnamed

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.Process
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Tile
import java.io.Closeable
import java.io.IOException

/** The map: its camera, shapes and listeners. */
class qv1(private val view: MapViewWrapper) {
    val a = Delegate()
    private val uiSettings = UiSettings(s42())

    var target: LatLng = LatLng(0.0, 0.0)
        private set
    var zoom = 2f
        private set
    private var minZoom = 2f
    private var maxZoom = 21f

    /** 0 none, 1 normal, 2 satellite, 3 terrain, 4 hybrid. */
    var mapType = 1
        private set
    var tileOverlay: Overlay? = null
        private set
    val shapes: MutableList<Shape> = mutableListOf()

    /** Pixels at the edges that the camera's centre keeps clear of: left, top, right, bottom. */
    var padding = IntArray(4)
        private set

    private var moveStartedListener: x17? = null
    private var idleListener: x27? = null
    private var moveListener: h27? = null
    private var clickListener: GoogleMap.OnMapClickListener? = null
    private var markerClickListener: ((Shape) -> Boolean)? = null

    /**
     * Tilt and bearing are always 0 here, whereas Google's camera position carries the tilt and
     * bearing the map is turned to.
     */
    val cameraPosition: CameraPosition get() = CameraPosition(target, zoom, 0f, 0f)

    fun c(): UiSettings = uiSettings

    fun addMarker(position: LatLng, tag: Any?): Shape = add(Shape(Kind.Marker, listOf(position), 0, 0f, tag))

    fun addPolyline(points: List<LatLng>, color: Int, width: Float): Shape = add(Shape(Kind.Polyline, points, color, width, null))

    fun addPolygon(points: List<LatLng>, fillColor: Int): Shape = add(Shape(Kind.Polygon, points, fillColor, 0f, null))

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding = intArrayOf(left, top, right, bottom)
        view.invalidate()
    }

    fun setOnMapClickListener(listener: GoogleMap.OnMapClickListener?) {
        clickListener = listener
    }

    /** The listener returns whether it took the click. */
    fun setOnMarkerClickListener(listener: ((Shape) -> Boolean)?) {
        markerClickListener = listener
    }

    private fun add(shape: Shape): Shape {
        shapes += shape
        view.invalidate()
        return shape
    }

    /** A gesture (or the app) starts moving the camera. */
    internal fun moveStarted(reason: Int) {
        moveStartedListener?.a?.onCameraMoveStarted(reason)
    }

    internal fun moveTo(newTarget: LatLng, newZoom: Float = zoom) {
        target = newTarget
        zoom = newZoom.coerceIn(minZoom, maxZoom)
        view.invalidate()
        moveListener?.a?.onCameraMove()
    }

    internal fun moveEnded() {
        idleListener?.a?.onCameraIdle()
    }

    internal fun click(latLng: LatLng, marker: Shape?) {
        // A marker tap that no listener takes falls through to map click here. Google's map never
        // raises map click for a marker tap; when the marker listener returns false, it centres
        // the camera on the marker and opens its info window instead.
        if (marker != null && markerClickListener?.invoke(marker) == true) return
        clickListener?.onMapClick(latLng)
    }

    /** Applies a camera update as the app's own move: started, moved, idle. */
    private fun apply(update: em5.Update) {
        moveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
        val bounds = update.bounds
        if (bounds != null) {
            // Before the view has a size, this only recentres at the current zoom, whereas
            // Google's map throws IllegalStateException for a bounds update with padding made
            // before layout.
            val fitZoom = view.zoomToFit(bounds, update.padding)
            moveTo(view.centerOf(bounds), fitZoom ?: zoom)
        } else {
            moveTo(update.target ?: target, update.zoom ?: zoom)
        }
        moveEnded()
    }

    /** The map's delegate, under the SDK's obfuscated method names. */
    inner class Delegate {
        /** Map style: the plain stand-in draws no styles. */
        fun i0(style: gy2) {}

        /** My-location layer: the stand-in has no location to show. */
        fun V0(enabled: Boolean) {}

        /** Moves the camera at once. */
        fun C0(update: em5.Update) = apply(update)

        /** Stops the camera's animation: the stand-in's moves are never animated. */
        fun P0() {}

        /** Animates the camera; the stand-in moves it at once. */
        fun z(update: em5.Update, durationInMs: Int, callback: Runnable?) {
            // durationInMs is ignored and the callback runs before this returns, whereas Google's
            // map animates over that time and reports finish only when the animation ends.
            apply(update)
            callback?.run()
        }

        fun u0(type: Int) {
            mapType = type
            view.invalidate()
        }

        /** Lowest zoom. */
        fun k0(zoom: Float) {
            minZoom = zoom
            this@qv1.zoom = this@qv1.zoom.coerceAtLeast(zoom)
        }

        /** Highest zoom. */
        fun r0(zoom: Float) {
            maxZoom = zoom
            this@qv1.zoom = this@qv1.zoom.coerceAtMost(zoom)
        }

        /** Adds a tile overlay. */
        fun G0(options: eb5): Overlay {
            // The overlay's tile provider is never asked for a tile; Google's map calls getTile
            // for each visible tile, while here any overlay only tints the background.
            val overlay = Overlay(options)
            tileOverlay = overlay
            view.invalidate()
            return overlay
        }

        fun H0(listener: x17) {
            moveStartedListener = listener
        }

        fun T0(listener: x27) {
            idleListener = listener
        }

        fun f1(listener: h27) {
            moveListener = listener
        }
    }

    class UiSettings(val a: s42)

    /** A tile overlay on the map (drawn as one plain surface over the base map). */
    inner class Overlay(val options: eb5) {
        /** Removes it. */
        fun j() {
            if (tileOverlay === this) tileOverlay = null
            view.invalidate()
        }
    }

    /** A marker, line or area on the map; tag is what the app put with it. */
    inner class Shape(val kind: Kind, val points: List<LatLng>, val color: Int, val width: Float, val tag: Any?) {
        fun remove() {
            shapes.remove(this)
            view.invalidate()
        }
    }

    enum class Kind { Marker, Polyline, Polygon }
}

/** The UI settings' delegate: toolbar, compass, buttons and gestures, which the plain stand-in does not draw. */
class s42 {
    fun z0() {}
    fun h1() {}
    fun h0() {}
    fun n0() {}
    fun y() {}
}

/** The camera update factory. */
object em5 {
    val o = Factory()

    class Factory {
        fun M(latLng: LatLng) = Update(latLng, null, null, 0)

        fun Z0(latLng: LatLng, zoom: Float) = Update(latLng, zoom, null, 0)

        fun d(bounds: LatLngBounds, padding: Int) = Update(null, null, bounds, padding)
    }

    /** Where a camera update takes the camera. */
    class Update(val target: LatLng?, val zoom: Float?, val bounds: LatLngBounds?, val padding: Int)
}

/** A camera update. */
class l10(val a: em5.Update)

/** Map style options (JSON). */
class gy2(val a: String)

/** Tile overlay options: the tile provider and the z-index. */
class eb5 {
    var a: z17? = null
    var c: Float = 0f
}

/** A tile provider as the map takes it. */
class z17(val a: fb5)

/** A tile provider. */
interface fb5 {
    fun getTile(x: Int, y: Int, zoom: Int): Tile?
}

/** A tile overlay on the map. */
class db5(val a: qv1.Overlay)

/** A map-ready callback as the map view's delegate takes it. */
class m36(val a: Callback) {
    fun interface Callback {
        fun onMapReady(map: qv1)
    }
}

class x17(val a: GoogleMap.OnCameraMoveStartedListener)

class x27(val a: GoogleMap.OnCameraIdleListener)

class h27(val a: GoogleMap.OnCameraMoveListener)

/** Preconditions. */
object bz3 {
    /** Throws unless called on the main thread. */
    fun d(message: String) {
        check(Looper.myLooper() == Looper.getMainLooper()) { message }
    }

    fun <T> i(value: T?, message: String): T = checkNotNull(value) { message }

    fun <T> h(value: T?): T = checkNotNull(value)
}

/** Closes quietly. */
object n42 {
    fun a(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
        }
    }
}

/** Copies a saved map view state from one bundle into another. */
object ta6 {
    fun b(from: Bundle?, to: Bundle?) {
        if (from != null && to != null) to.putAll(from)
    }
}

/** Permission check. */
object pi0 {
    fun a(context: Context, permission: String): Int = context.checkPermission(permission, Process.myPid(), Process.myUid())
}

/** The map view's onStart, as a deferred lifecycle step. */
class zz5(private val lifecycle: MapViewWrapper.Lifecycle) : MapViewWrapper.LifecycleStep {
    override fun run(delegate: MapViewWrapper.DelegateHolder) = delegate.b.onStart()
}

/** The map view's onResume, as a deferred lifecycle step. */
class d06(private val lifecycle: MapViewWrapper.Lifecycle) : MapViewWrapper.LifecycleStep {
    override fun run(delegate: MapViewWrapper.DelegateHolder) = delegate.b.onResume()
}
