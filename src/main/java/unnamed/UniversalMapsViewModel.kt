/*
 * Holds what the map was asked to show in a ViewModel; state takes a snapshot of it for
 * bindEvents.
 */
package unnamed

import androidx.lifecycle.ViewModel

/**
 * What the map fragment was asked to show, kept across configuration changes: a map view built
 * later (a new plugin, a recreated fragment) starts from it. Centre and zoom stay null until
 * something sets them.
 */
class UniversalMapsViewModel : ViewModel() {
    /** Camera animation length in ms that the map's callers set. */
    var animationDuration: Int = 0
    var tileLayer: TileLayer? = null
    var center: MapPoint? = null
    var zoom: Double? = null
    var padding: Padding = Padding.Default
    val layers: MutableList<Layer> = mutableListOf()

    /**
     * layers is copied, so a State taken earlier does not change as layers are added later.
     */
    val state: State get() = State(center, zoom, padding, layers.toList())

    class State(val center: MapPoint?, val zoom: Double?, val padding: Padding, val layers: List<Layer>)
}
