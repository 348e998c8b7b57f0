/*
 * Hosts a map whose rendering is delegated to a MapPlugin chosen from the SDK's plugin list
 * according to the tile layer it supports. Lifecycle callbacks are passed as MapEvent values to
 * registered observers. Camera and layer calls are recorded in UniversalMapsViewModel and also
 * applied to mapHolder when one exists. Adding a TileLayer either reuses the active plugin or has
 * initPlugin tear down the old holder and start the new plugin in a coroutine. When no plugin
 * matches, a centred text placeholder is shown. mapHolder stays null until a plugin finishes
 * initialising, so calls made before that reach only the view model.
 */
package com.calrarex.universalmaps.core.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import com.calrarex.universalmaps.core.UniversalMapsSDK
import unnamed.Bounds
import unnamed.EventForwarder
import unnamed.MapPoint as GeoPoint
import unnamed.Layer
import unnamed.LoggerFI
import unnamed.MapEvent
import unnamed.MapPlugin
import unnamed.MarkerLayer
import unnamed.Padding
import unnamed.PolygonLayer
import unnamed.TileLayer
import unnamed.UniversalMaps
import unnamed.UniversalMapsView
import unnamed.UniversalMapsViewModel

public class UniversalMapsFragment : Fragment(), UniversalMaps {
    private var eventListener: EventForwarder? = null
    /**
     * Observers are notified in insertion order, and this class never removes one.
     */
    private val observers: MutableList<(MapEvent) -> Unit> = mutableListOf()
    private var mapContainer: FrameLayout? = null
    private var placeholderView: TextView? = null

    /**
     * Scoped to this fragment's ViewModelStore, so layers, camera values and the tile layer
     * outlive view recreation and configuration changes.
     */
    val viewModel: UniversalMapsViewModel by lazy { ViewModelProvider(this).get(UniversalMapsViewModel::class.java) }
    /**
     * Same list instance as UniversalMapsSDK.plugins, so plugins registered after this fragment is
     * created are still considered by addLayer.
     */
    private val plugins = UniversalMapsSDK.plugins
    private var activePlugin: MapPlugin? = null
    var mapHolder: UniversalMapsView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Observers get Create before the container exists. The bundle is null on first creation.
        observers.forEach { it.invoke(MapEvent.Create(savedInstanceState)) }
        mapContainer = FrameLayout(requireContext()).apply {
            this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return mapContainer!!
    }

    override fun onStart() {
        super.onStart()
        observers.forEach { it.invoke(MapEvent.Start) }
    }

    override fun onResume() {
        super.onResume()
        observers.forEach { it.invoke(MapEvent.Resume) }
    }

    override fun onPause() {
        super.onPause()
        observers.forEach { it.invoke(MapEvent.Pause) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        observers.forEach { it.invoke(MapEvent.SaveInstanceState(outState)) }
    }

    override fun onStop() {
        super.onStop()
        observers.forEach { it.invoke(MapEvent.Stop) }

    }

    override fun onDestroy() {
        super.onDestroy()
        observers.forEach { it.invoke(MapEvent.Destroy) }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        observers.forEach { it.invoke(MapEvent.LowMemory) }
    }

    fun addObserver(observer: (MapEvent) -> Unit) {
        observers.add(observer)
    }

    fun setOnEventListener(listener: ((UniversalMaps.Event) -> Unit)?) {
        LoggerFI.info("setOnEventListener $listener")
        // Two separate forwarders are made: one is kept for holders created later by initPlugin,
        // and the other goes to the current holder. A null listener clears both.
        eventListener = listener?.let { EventForwarder(it, this) }
        mapHolder?.setOnEventListener(listener?.let { EventForwarder(it, this) })
    }

    val center: GeoPoint get() {
        // With no holder yet, center reads ZERO and getZoom reads 0.0, not the values stored in
        // the view model.
        return mapHolder?.center ?: GeoPoint.ZERO
    }

    fun getZoom(): Double {
        return mapHolder?.getZoom() ?: 0.0
    }

    fun clampZoom(zoom: Double): Double {
        val minZoom = viewModel.tileLayer?.minZoom ?: 0.0
        // Without a tile layer the range is 0.0 to 19.99, so 21.5 becomes 19.99 and -1.0 becomes
        // 0.0. coerceIn throws if minZoom exceeds maxZoom.
        val maxZoom = viewModel.tileLayer?.maxZoom ?: 19.99
        return zoom.coerceIn(minZoom, maxZoom)
    }

    fun setCenter(center: GeoPoint, duration: Int) {
        viewModel.center = center
        mapHolder?.setCenter(center, duration)
    }

    fun setZoom(duration: Int, zoom: Double) {
        val clampedZoom = clampZoom(zoom)
        viewModel.zoom = clampedZoom
        mapHolder?.setZoom(duration, clampedZoom)
    }

    override fun setCenterAndZoom(center: GeoPoint, zoom: Double, duration: Int) {
        val clampedZoom = clampZoom(zoom)
        viewModel.center = center
        viewModel.zoom = clampedZoom
        mapHolder?.setCenterWithZoom(center, clampedZoom, duration)
    }

    fun setPadding(padding: Padding, duration: Int) {
        viewModel.padding = padding
        mapHolder?.setPadding(padding, duration)
    }

    /**
     * Unlike the other camera calls, nothing is stored in the view model here, so the request is
     * dropped while there is no holder.
     */
    override fun setViewport(bounds: Bounds, padding: Padding, duration: Int) {
        mapHolder?.moveCameraToBounds(bounds, padding, duration)
    }

    override fun removeLayer(layer: Layer) {
        if (layer is TileLayer)
            throw IllegalArgumentException("Tile layer can not be removed totally. It can only replace another tile layer via addLayer method")
        // Layers are matched by id, so another object with the same id removes the stored one, and
        // an unknown id does nothing.
        viewModel.layers.indexOfFirst { it.id == layer.id }
            .takeIf { it >= 0 }?.let {
                viewModel.layers.removeAt(it)
                mapHolder?.removeLayer(layer)
            }
    }

    override fun addLayer(layer: Layer): Layer {
        if (layer is TileLayer) {
            // Tile-layer handling runs in a coroutine once the lifecycle is at least CREATED, so
            // the layer is returned before the switch takes effect.
            lifecycle.coroutineScope.launchWhenCreated {
                val tileLayer = layer as TileLayer
                var plugin = activePlugin
                // The active plugin is kept if it supports the layer. Otherwise the first
                // supporting plugin in list order is chosen.
                if (plugin?.supports(tileLayer) != true) plugin = plugins.firstOrNull { it.supports(tileLayer) }
                if (plugin == null) initPlugin(null, tileLayer)
                else {
                    // With the same plugin, the holder only receives the new tile layer. A
                    // different plugin forces a full re-initialisation.
                    if (activePlugin?.id == plugin?.id && plugin != null) {
                        LoggerFI.info("Setting new tile layer: $tileLayer")
                        viewModel.tileLayer = tileLayer
                        mapHolder?.addLayer(tileLayer)
                    } else initPlugin(plugin, tileLayer)
                }
            }
        } else {
            // A duplicate id is ignored, and the argument is returned, not the stored layer.
            val found = viewModel.layers.find { it.id == layer.id }
            if (found != null) return layer
            viewModel.layers.add(layer)
            mapHolder?.addLayer(layer)
        }
        return layer
    }

    fun initPlugin(plugin: MapPlugin?, layer: TileLayer) {
        // Plugin-bound state is detached from every kept marker and polygon layer before the old
        // holder is destroyed.
        viewModel.layers.forEach {
            when (it) {
                is MarkerLayer -> {
                    it.overlay = null
                }

                is PolygonLayer -> {
                    it.handler = null
                }
            }
        }
        // The old holder is driven through Pause, Stop and Destroy in that order before its events
        // are unbound and its view is removed from its parent.
        mapHolder?.onEvent(MapEvent.Pause)
        mapHolder?.onEvent(MapEvent.Stop)
        mapHolder?.onEvent(MapEvent.Destroy)
        mapHolder?.unbindEvents()

        mapHolder?.mapComponent?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
        }

        // Both are cleared before the new plugin is ready, so calls made in between update only
        // the view model.
        mapHolder = null
        activePlugin = null
        plugin?.let {
            lifecycle.coroutineScope.launchWhenCreated {
                val mapViewHolder = it.onInitPlugin(this@UniversalMapsFragment, layer)
                activePlugin = it
                // Keeps a forwarder with no listener when none was set, so later
                // setOnEventListener calls and the bound holder share this one instance.
                eventListener = eventListener ?: EventForwarder(null, this@UniversalMapsFragment)
                mapViewHolder.bindEvents(
                    fragment = this@UniversalMapsFragment,
                    state = viewModel.state,
                    eventListener = eventListener ?: EventForwarder(null, this@UniversalMapsFragment)
                )
                mapHolder = mapViewHolder
                observers.forEach { it.invoke(MapEvent.Pause) }
            }
        }

        val layerUrl = layer.url
        // Without a plugin, any old placeholder is replaced by a centred message naming the layer
        // url. With a plugin, the placeholder is removed.
        when (plugin) {
            null -> {
                placeholderView?.let { view ->
                    (view.parent as? ViewGroup)?.removeView(view)
                }
                placeholderView = TextView(requireContext()).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply { gravity = android.view.Gravity.CENTER }
                    text = "There is no plugin, which could render tile layer with url $layerUrl."
                }
                // mapContainer is null before onCreateView, and in that case the placeholder is
                // built but never shown.
                mapContainer?.addView(placeholderView)
            }

            else -> {
                placeholderView?.let { view ->
                    (view.parent as? ViewGroup)?.removeView(view)
                }
                placeholderView = null
            }
        }

        LoggerFI.info("Initialized plugin $plugin with tile layer: $layer")
    }
}
