/*
 * Registers a map provider that draws with the Google map. supports decides which tile layers it
 * takes by URL prefix, and onInitPlugin builds and starts the map view in the fragment, then adds
 * the layer.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.withStarted
import com.calrarex.universalmaps.core.android.fragment.UniversalMapsFragment

/**
 * A map provider registered in UniversalMapsSDK, known there by its id. This one draws with the
 * Google map: its own map types ("googlemapsapi://") and tiles from http(s) URL templates.
 */
open class MapPlugin(val context: Context) {
    /**
     * The default id is the runtime class name, so each subclass gets its own id unless it
     * overrides this.
     */
    open val id: String get() = javaClass.name

    open fun supports(layer: TileLayer): Boolean =
        listOf("googlemapsapi://", "http://", "https://").any { layer.url.startsWith(it) }

    /**
     * Builds the map view in the fragment's container (once the fragment has its view), takes
     * it to the fragment's lifecycle state, waits for the map and sets the tile layer, which the
     * fragment's view model keeps for its zoom range.
     */
    open suspend fun onInitPlugin(fragment: UniversalMapsFragment, layer: TileLayer): UniversalMapsView {
        // withStarted suspends until the fragment is at least started, so requireView does not run
        // before the view exists.
        val container = fragment.withStarted { fragment.requireView() as ViewGroup }
        val mapView = GoogleUniversalMapsView(fragment.requireContext(), null)
        container.addView(mapView.mapComponent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Create gets a null bundle, so no saved map state is restored.
        mapView.onEvent(MapEvent.Create(null))
        mapView.onEvent(MapEvent.Start)
        // Resume is sent only when the fragment is already resumed; a fragment that is only
        // started leaves the map view at Start.
        if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) mapView.onEvent(MapEvent.Resume)
        // init waits for the Google map, and the layer is added only after it returns.
        mapView.init()
        mapView.addLayer(layer)
        fragment.viewModel.tileLayer = layer
        return mapView
    }
}
