/*
 * Is the base of one renderer's map view. Subclasses implement the camera, layer and event calls,
 * and bindEvents and unbindEvents attach the view to a UniversalMapsFragment and detach it.
 * Binding replays the state kept in UniversalMapsViewModel into the view before any event reaches
 * the listener.
 */
package unnamed

import android.view.View
import com.calrarex.universalmaps.core.android.fragment.UniversalMapsFragment

/**
 * A map drawn by one renderer (a plugin's map view), driven by UniversalMapsFragment. Durations
 * are in ms; -1 moves the camera at once.
 */
abstract class UniversalMapsView {
    /** The view the fragment shows. */
    abstract val mapComponent: View

    /** The camera's centre. */
    abstract var center: MapPoint

    /**
     * Set by bindEvents and cleared by unbindEvents. The lifecycle observer checks it, since the
     * observer itself is never removed.
     */
    private var bound = false

    /** Sets the renderer up; the map view is usable once this returns. */
    abstract suspend fun init()

    abstract fun getZoom(): Double

    abstract fun setCenter(center: MapPoint, durationInMs: Int)

    abstract fun setZoom(durationInMs: Int, zoom: Double)

    abstract fun setCenterWithZoom(center: MapPoint, zoom: Double, durationInMs: Int)

    abstract fun setPadding(padding: Padding, durationInMs: Int)

    abstract fun moveCameraToBounds(geoBounds: GeoBounds, padding: Padding, durationInMs: Int)

    abstract fun removeLayer(layer: MapLayer)

    abstract fun addLayer(layer: MapLayer): MapLayer

    /** The fragment's lifecycle, passed on to the renderer. */
    abstract fun onEvent(event: MapEvent)

    /** Where the renderer's events go; null: nowhere. */
    abstract fun setOnEventListener(listener: ((SdkEvent) -> Unit)?)

    /**
     * Starts from the fragment's kept state (padding, camera, layers), then reports to the
     * listener and follows the fragment's lifecycle until unbindEvents.
     */
    fun bindEvents(fragment: UniversalMapsFragment, state: UniversalMapsViewModel.State, eventListener: EventForwarder) {
        setPadding(state.padding, -1)
        // When the kept centre is unset, the view's own current centre is used.
        val center = state.center ?: center
        val zoom = state.zoom
        // Example: a kept zoom of 14 moves centre and zoom together, while a null zoom moves only
        // the centre and leaves the renderer's zoom as it is.
        if (zoom != null) setCenterWithZoom(center, zoom, -1) else setCenter(center, -1)
        state.layers.forEach { addLayer(it) }
        setOnEventListener(eventListener)
        bound = true
        fragment.addObserver { if (bound) onEvent(it) }
    }

    fun unbindEvents() {
        // bound is cleared first, so lifecycle events stop before the listener goes.
        bound = false
        setOnEventListener(null)
    }
}

/** A map view that a Google map draws. */
interface MapHost {
    fun getMap(): qv1
}
