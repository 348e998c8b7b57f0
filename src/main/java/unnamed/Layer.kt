/*
 * Models what a map shows as layers with ids: one tile layer for the base map, plus marker layers
 * and shape layers. Marker and polygon layers store their contents and notify the map view they
 * are attached to whenever a list is replaced; a layer that is not attached just keeps its lists.
 */
package unnamed

/** Something drawn on the map; the map fragment and its map view know a layer by its id. */
abstract class Layer(val id: String) {
    /**
     * Both factories return a TileLayer, whose id is always "tiles".
     */
    companion object {
        /** One of the Google map's own types, e.g. "googlemapsapi://tilelayer?type=normal". */
        fun createAddress(url: String): TileLayer = TileLayer(url, 0.0, 19.99, false)

        /**
         * Tiles from a URL template with {x}, {y} and {zoom}; a wrapped layer repeats round the
         * world.
         */
        fun createTileAddress(urlTemplate: String, minZoom: Double, maxZoom: Double, isWrapped: Boolean): TileLayer =
            TileLayer(urlTemplate, minZoom, maxZoom, isWrapped)
    }
}

typealias MapLayer = Layer

/** The map under everything else, with the zoom range it has tiles for; a map has one at a time. */
class TileLayer(val url: String, val minZoom: Double, val maxZoom: Double, val isWrapped: Boolean) : Layer("tiles") {
    override fun toString(): String = "TileLayer($url, zoom $minZoom..$maxZoom)"
}

/** Markers shown together; setting them redraws them on the map the layer is on. */
class MarkerLayer(id: String, markers: List<Marker> = emptyList()) : Layer(id) {
    /** Set by the map view the layer is added to. */
    var overlay: MarkerManager.Overlay? = null

    /**
     * Only replacing the whole list triggers a redraw, and the field is set before the notify so
     * the overlay reads the new markers; without an overlay, nothing is redrawn.
     */
    var markers: List<Marker> = markers
        set(value) {
            field = value
            overlay?.controller?.markCurrentMarkers()
        }
}

class Marker(val id: String, val position: MapPoint)

/** Lines (a route) and areas (a zone) shown together; setting them redraws them on the map. */
class PolygonLayer(
    id: String,
    polylines: List<Polyline> = emptyList(),
    polygons: List<Polygon> = emptyList(),
) : Layer(id) {
    /** Set by the map view the layer is added to; told when the shapes change. */
    var handler: ((PolygonLayer) -> Unit)? = null

    var polylines: List<Polyline> = polylines
        set(value) {
            field = value
            handler?.invoke(this)
        }

    /**
     * Each setter notifies on its own, so replacing polylines and then polygons calls handler
     * twice, and the first call still sees the old polygons.
     */
    var polygons: List<Polygon> = polygons
        set(value) {
            field = value
            handler?.invoke(this)
        }
}

/** A line through the points; colour as an ARGB int, width in pixels. */
class Polyline(val points: List<MapPoint>, val color: Int, val width: Float)

/** An area inside the points, filled with an ARGB colour. */
class Polygon(val points: List<MapPoint>, val fillColor: Int)
