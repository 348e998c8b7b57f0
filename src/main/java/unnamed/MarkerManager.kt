/*
 * Keeps the marker layers of one GoogleUniversalMapsView and gives each one a shared overlay.
 * After every add or remove, the overlay's controller is told to mark the current markers.
 * Clusterer holds the placed map shapes.
 */
package unnamed

/** Puts the marker layers' markers on the Google map of a map view. */
class MarkerManager internal constructor(view: GoogleUniversalMapsView) {
    val layers: MutableList<MarkerLayer> = mutableListOf()
    val clusterManager = ClusterManager()
    val overlay = Overlay(Controller(view))

    infix fun add(layer: MarkerLayer) {
        layers += layer
        // The layer reaches the map through this overlay, which all layers share.
        layer.overlay = overlay
        overlay.controller.markCurrentMarkers()
    }

    infix fun remove(layer: MarkerLayer) {
        // Removes by id, so every layer with that id goes, not only this instance.
        layers.removeAll { it.id == layer.id }
        // Clearing the overlay detaches the layer from the map.
        layer.overlay = null
        overlay.controller.markCurrentMarkers()
    }

    /** What a marker layer reaches its map through. */
    class Overlay(val controller: Controller)

    class ClusterManager {
        val clusterer = Clusterer()
    }

    /** The markers placed on the map. */
    class Clusterer {
        val items: MutableList<qv1.Shape> = mutableListOf()
        var hasItems = false

        /**
         * The shape is taken off the map first and then dropped from the list.
         */
        fun remove(item: qv1.Shape) {
            item.remove()
            items.remove(item)
        }
    }
}
