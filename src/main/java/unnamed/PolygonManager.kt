/*
 * Keeps the shapes drawn for each layer id. add makes the layer's handler redraw it, and each draw
 * first removes that id's old shapes, so only one set per id is on the map. Two layers sharing an
 * id replace each other's shapes.
 */
package unnamed

/** Puts the polygon layers' lines and areas on the Google map of a map view, and redraws a layer when it changes. */
internal class PolygonManager(private val view: GoogleUniversalMapsView) {
    private val shapes = mutableMapOf<String, List<qv1.Shape>>()

    infix fun add(layer: PolygonLayer) {
        layer.handler = { draw(it) }
        draw(layer)
    }

    infix fun remove(layer: PolygonLayer) {
        shapes.remove(layer.id)?.forEach { it.remove() }
        layer.handler = null
    }

    private fun draw(layer: PolygonLayer) {
        shapes.remove(layer.id)?.forEach { it.remove() }
        val map = view.googleMap
        shapes[layer.id] = layer.polylines.map { map.addPolyline(it.points.map(MapPoint::toLatLng), it.color, it.width) } +
            layer.polygons.map { map.addPolygon(it.points.map(MapPoint::toLatLng), it.fillColor) }
    }
}
