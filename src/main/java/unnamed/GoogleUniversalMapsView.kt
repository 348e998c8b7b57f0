/*
 * Adapts a Google map view to the UniversalMapsView contract. init() suspends until the map is
 * ready, stores it in googleMap, applies an optional style read from a raw resource, then makes
 * five UI-settings calls. onEvent forwards host lifecycle events to the wrapped view, either to
 * its live delegate or to its deferred lifecycle state. Camera methods build a camera update from
 * the requested centre, zoom or bounds and pass it to CameraMover or to the map. addLayer maps
 * tile layers to a map type, zoom limits and an optional URL tile overlay, and passes marker and
 * polygon layers to their managers. googleMap is lateinit, so any method that reads it throws if
 * called before init() has assigned it.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.os.RemoteException
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.calrarex.universalmaps.core.UniversalMapsSDK
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.coroutines.suspendCoroutine
import unnamed.MapEvent as FaEvent
import unnamed.MapPoint as GeoPoint

/**
 * One instance wraps one map view built from the given context; a null styleResId keeps the map's
 * default style.
 */
internal class GoogleUniversalMapsView(
    val context: Context,
    val styleResId: Int?,
) : UniversalMapsView(), MapHost {

    /**
     * Supplied as mapComponent; its field a holds the lifecycle state that init and onEvent use
     * both before and after a delegate exists.
     */
    private val mapView = MapViewWrapper(context)
    /**
     * Assigned only after init's suspension resumes; the Destroy branch checks isInitialized
     * because destruction can arrive before the map was ever ready.
     */
    lateinit var googleMap: qv1
    private var tileLayer: db5? = null

    private val controller by lazy { Controller(this) }
    /**
     * Built on first use; Destroy reads it only once googleMap is set, so destroying an unready
     * view never builds it just to clear it.
     */
    val markerManager by lazy { MarkerManager(this) }
    private val polygonManager by lazy { PolygonManager(this) }
    /**
     * Kept as a Lazy rather than delegated, so callers read .value; the first sdk() call builds
     * the ViewBinder and its CameraTargetUpdater.
     */
    val eventHandler = lazy {
        ViewBinder(
            this@GoogleUniversalMapsView,
            CameraTargetUpdater(this@GoogleUniversalMapsView),
        )
    }

    /**
     * Last value passed to setPadding; moveCameraToBounds uses its own padding argument instead.
     */
    var padding = Padding.Default
    /**
     * Written by setCenter and setCenterWithZoom; setZoom reuses it as the camera target.
     */
    override var center: GeoPoint = GeoPoint.Default

    override suspend fun init() {
        // The coroutine stays suspended until the continuation is resumed, and only
        // MapReadyCallback receives it here.
        val googleMap = suspendCoroutine<qv1> { continuation ->
            val callback = MapReadyCallback(continuation)
            bz3.d("getMapAsync() must be called on the main thread")
            // Hands the callback to the map delegate, or queues it until the delegate exists
            val lifecycle = mapView.a
            val delegate = lifecycle.a
            if (delegate != null) {
                try {
                    delegate.b.W0(m36(callback))
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            } else {
                lifecycle.i.add(callback)
            }
        }

        // Runs only after resumption, so no method can see googleMap before the ready map exists.
        this@GoogleUniversalMapsView.googleMap = googleMap

        val applicationContext = context.applicationContext
        val resId = styleResId
        // With no style resource the map keeps its default look and only a log line is written.
        if (resId == null) {
            Logger2.info("GoogleMap.setStyle resId == null")
        } else {
            // Loads the map style JSON from the raw resource
            val stream = applicationContext.resources.openRawResource(resId)
            // An IOException while reading is turned into Resources.NotFoundException that names
            // the resource id.
            val style = try {
                val output = ByteArrayOutputStream()
                // Reads 1024 bytes at a time, so a 2500-byte file takes reads of 1024, 1024 and
                // 452 before -1 ends the loop.
                val buffer = ByteArray(1024)
                try {
                    while (true) {
                        val read = stream.read(buffer, 0, 1024)
                        if (read == -1) {
                            break
                        }
                        // Writes only the count just read, so a short final read adds no stale
                        // bytes left from the previous chunk.
                        output.write(buffer, 0, read)
                    }
                } finally {
                    // Runs on both streams whether reading finished or threw.
                    n42.a(stream)
                    n42.a(output)
                }
                // Decodes the whole buffer as UTF-8 only after the loop, so a multi-byte character
                // split across two chunks stays intact.
                gy2(String(output.toByteArray(), Charsets.UTF_8))
            } catch (e: IOException) {
                throw Resources.NotFoundException("Failed to read resource $resId: $e")
            }
            try {
                googleMap.a.i0(style)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        // UI settings
        googleMap.c().let { uiSettings ->
            try {
                (uiSettings.a as s42).z0()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        // Like the first call, it fetches c() again and wraps RemoteException in
        // RuntimeRemoteException; no result is kept.
        googleMap.c().let { uiSettings ->
            try {
                (uiSettings.a as s42).h1()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        googleMap.c().let { uiSettings ->
            try {
                (uiSettings.a as s42).h0()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        googleMap.c().let { uiSettings ->
            try {
                (uiSettings.a as s42).n0()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        googleMap.c().let { uiSettings ->
            try {
                (uiSettings.a as s42).y()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
    }

    /**
     * Every Exception, including the RuntimeRemoteException thrown inside, is caught and printed,
     * so no lifecycle failure reaches the caller.
     */
    override fun onEvent(event: FaEvent) {
        try {
            when (event) {
                is FaEvent.Create -> mapView.a(event.bundle)
                is FaEvent.Start -> {
                    val lifecycle = mapView.a
                    // Start and Resume both go through lifecycle.c with a new object built around
                    // the lifecycle; the other branches call the delegate directly or lifecycle.b
                    // with a number.
                    lifecycle.c(null, zz5(lifecycle))
                }
                FaEvent.Destroy -> {
                    if (::googleMap.isInitialized) {
                        val clusterer = markerManager.clusterManager.clusterer
                        // Iterates a copy so that removing items does not change the collection
                        // being walked.
                        for (item in clusterer.items.toList()) {
                            clusterer.remove(item)
                        }
                        clusterer.hasItems = false
                    }

                    // Destroys the map delegate, or rolls back the deferred lifecycle state
                    val lifecycle = mapView.a
                    val delegate = lifecycle.a
                    if (delegate != null) {
                        try {
                            delegate.b.o()
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }
                    } else {
                        // Without a delegate, Destroy, Pause and Stop each pass their own number
                        // to lifecycle.b instead of calling the delegate.
                        lifecycle.b(1)
                    }
                }
                FaEvent.LowMemory -> {
                    // With no delegate, a low-memory event has no effect.
                    val delegate = mapView.a.a
                    if (delegate != null) {
                        try {
                            delegate.b.onLowMemory()
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }
                    }
                }
                FaEvent.Pause -> {
                    val lifecycle = mapView.a
                    val delegate = lifecycle.a
                    if (delegate != null) {
                        try {
                            delegate.b.e0()
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }
                    } else {
                        lifecycle.b(5)
                    }
                }
                FaEvent.Resume -> {
                    val lifecycle = mapView.a
                    lifecycle.c(null, d06(lifecycle))
                }
                is FaEvent.SaveInstanceState -> {
                    val outState = event.bundle
                    val lifecycle = mapView.a
                    val delegate = lifecycle.a
                    if (delegate != null) {
                        try {
                            // The delegate receives a fresh Bundle, with ta6.b applied from
                            // outState before the call and back into outState after it.
                            val bundle = Bundle()
                            ta6.b(outState, bundle)
                            delegate.b.p0(bundle)
                            ta6.b(bundle, outState)
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }
                    } else {
                        // With no delegate, a stored bundle is copied into outState; if none is
                        // stored, outState is left unchanged.
                        val savedState = lifecycle.b
                        if (savedState != null) {
                            outState.putAll(savedState)
                        }
                    }
                }
                FaEvent.Stop -> {
                    val lifecycle = mapView.a
                    val delegate = lifecycle.a
                    if (delegate != null) {
                        try {
                            delegate.b.m()
                        } catch (e: RemoteException) {
                            throw RuntimeRemoteException(e)
                        }
                    } else {
                        lifecycle.b(4)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The centre is stored before the update is built, so it has already changed if a
     * RemoteException is thrown below.
     */
    override fun setCenter(center: GeoPoint, durationInMs: Int) {
        this.center = center
        val map = googleMap
        val latLng = center.toLatLng()
        val cameraUpdate = try {
            val factory = em5.o
            // The factory in em5.o is checked with this message before use.
            bz3.i(factory, "CameraUpdateFactory is not initialized")
            l10(factory.M(latLng))
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        Logger2.debug(content = "GoogleMap setCenter $center")
        CameraMover.move(map, cameraUpdate, durationInMs)
    }

    @SuppressLint("MissingPermission")
    fun setMyLocationEnabled(config: LocationConfig?) {
        if (config != null) {
            // Throws only when both coarse and fine location are denied; either grant is enough,
            // and a null config skips the check.
            if (
                pi0.a(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                pi0.a(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                throw UniversalMapsSDK.AndroidPlatformException(0)
            }
        }
        val map = googleMap
        try {
            // A non-null config enables the location layer and null disables it.
            map.a.V0(config != null)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }

    fun sdk(lambda: (SdkEvent) -> Unit) {
        Logger2.debug(content = "setOnEventListener $lambda")
        eventHandler.value.sdk(lambda = lambda)
    }

    override val mapComponent: android.view.View get() = mapView

    override fun getMap(): qv1 = googleMap

    /**
     * The camera's float zoom is widened to Double.
     */
    override fun getZoom(): Double = googleMap.cameraPosition.zoom.toDouble()

    override fun setZoom(durationInMs: Int, zoom: Double) {
        // Keeps the stored centre; note that this method takes the duration first while
        // setCenterWithZoom takes it last.
        setCenterWithZoom(center, zoom, durationInMs)
    }

    /** The map keeps its content clear of the padding; the camera's centre is the middle of what is left. */
    override fun setPadding(padding: Padding, durationInMs: Int) {
        this.padding = padding
        // Applied at once; durationInMs is ignored here.
        googleMap.setPadding(padding.left, padding.top, padding.right, padding.bottom)
    }

    override fun setOnEventListener(listener: ((SdkEvent) -> Unit)?) {
        // A null listener becomes a no-op lambda, so sdk always receives a function.
        sdk(listener ?: {})
    }

    override fun setCenterWithZoom(center: GeoPoint, zoom: Double, durationInMs: Int) {
        this.center = center
        val map = googleMap
        val latLng = center.toLatLng()
        val zoomLevel = zoom.toFloat()
        val cameraUpdate = try {
            val factory = em5.o
            bz3.i(factory, "CameraUpdateFactory is not initialized")
            l10(factory.Z0(latLng, zoomLevel))
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        Logger2.debug(content = "GoogleMap setCenterWithZoom $zoom")
        CameraMover.move(map, cameraUpdate, durationInMs)
    }

    /**
     * Unlike setCenter, this does not update the stored centre.
     */
    override fun moveCameraToBounds(
        geoBounds: GeoBounds,
        padding: Padding,
        durationInMs: Int,
    ) {
        val map = googleMap
        try {
            val sw = geoBounds.southWest.toLatLng()
            val ne = geoBounds.northEast.toLatLng()
            // LatLngBounds rejects a southwest latitude north of the northeast one; that exception
            // reaches the outer catch and the move is skipped.
            val bounds = LatLngBounds(sw, ne)
            val cameraPadding = padding.toPadding
            val cameraUpdate = try {
                val factory = em5.o
                bz3.i(factory, "CameraUpdateFactory is not initialized")
                factory.d(bounds, cameraPadding).also { bz3.h(it) }
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
            // A duration of -1 means the update goes through C0; any other value calls P0 and then
            // z with that duration.
            if (durationInMs == -1) {
                try {
                    map.a.C0(cameraUpdate)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            } else {
                try {
                    map.a.P0()
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                try {
                    map.a.z(cameraUpdate, durationInMs, null)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            }
        } catch (error: Exception) {
            // Camera movement failures are ignored
        }
    }

    /**
     * Only marker and polygon layers are dispatched; any other MapLayer falls through unchanged.
     */
    override fun removeLayer(layer: MapLayer) {
        when (layer) {
            is MarkerLayer -> markerManager remove layer
            is PolygonLayer -> polygonManager remove layer
        }
    }

    /**
     * Returns the same layer instance it was given; kinds other than tile, marker and polygon are
     * accepted without effect.
     */
    override fun addLayer(layer: MapLayer): MapLayer {
        when (layer) {
            is TileLayer -> {
                tileLayer?.let { previous ->
                    try {
                        previous.a.j()
                    } catch (e: RemoteException) {
                        throw RuntimeRemoteException(e)
                    }
                }

                val map = googleMap
                // Google map types: 0 none, 1 normal, 2 satellite, 3 terrain, 4 hybrid
                val type = when (layer.url) {
                    "googlemapsapi://tilelayer?type=satellite" -> 2
                    "googlemapsapi://tilelayer?type=normal" -> 1
                    "googlemapsapi://tilelayer?type=terrain" -> 3
                    "googlemapsapi://tilelayer?type=hybrid" -> 4
                    else -> 0
                }
                try {
                    map.a.u0(type)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }

                val minZoom = layer.minZoom
                val maxZoom = layer.maxZoom
                try {
                    // The zoom limits are reset on every tile layer, so the most recently added
                    // layer's range applies.
                    map.a.k0(minZoom.toFloat())
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                try {
                    map.a.r0(maxZoom.toFloat())
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }

                // Built-in Google types only set the map type; other URLs are drawn as a tile overlay
                val provider: fb5? = if (!layer.url.startsWith("googlemapsapi://")) {
                    val wrapped = layer.isWrapped
                    val url = layer.url
                    // When the layer is wrapped, the URL source is placed inside a
                    // WrappedTileSource; otherwise the URL source is used directly.
                    if (wrapped) {
                        WrappedTileSource(UrlTileSource(url))
                    } else {
                        UrlTileSource(url)
                    }
                } else {
                    null
                }

                // Stays null when there is no provider or G0 returns null; both cases leave
                // tileLayer null.
                var overlay: db5? = null
                if (provider != null) {
                    val options = eb5()
                    options.a = z17(provider)
                    options.c = 200.0f
                    try {
                        val delegate = map.a.G0(options)
                        if (delegate != null) {
                            overlay = db5(delegate)
                        }
                    } catch (e: RemoteException) {
                        throw RuntimeRemoteException(e)
                    }
                }
                // Replaced even with null, so only the newest overlay is kept for the next
                // addLayer.
                tileLayer = overlay
            }
            is MarkerLayer -> {
                markerManager add layer
            }
            is PolygonLayer -> {
                polygonManager add layer
            }
        }
        return layer
    }
}
