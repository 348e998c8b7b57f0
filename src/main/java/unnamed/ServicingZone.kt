/*
 * Wraps geometry library shapes as the zones firms serve, and points as ZonePoints tested against
 * them. Every point, and the empty polygon behind EmptyGeometry, comes from the one shared
 * defaultFactory. A GeoPoint becomes a geometry point through fromPoint, and contains hands that
 * point to the zone geometry's own test.
 */
package unnamed

import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.Point
import org.locationtech.jts.geom.Polygon

/** The geometry factory the firms' service areas are built with (FirmsRepositoryImpl.parsePolygon). */
object Geometry {
    val defaultFactory = GeometryFactory()
}

/** A point as the geometry takes it: x is the longitude, y the latitude. */
class GeoPoint(val lng: Double, val lat: Double) : Coordinate(lng, lat)

/** The area a firm serves (its polService polygon); empty when the firm gave none. */
open class ServicingZone(val geometry: org.locationtech.jts.geom.Geometry) {
    fun isEmpty(): Boolean = geometry.isEmpty

    /**
     * The library's contains is false for a point lying only on the zone's edge, and for any point
     * tested against an empty zone.
     */
    fun contains(point: ZonePoint): Boolean = geometry.contains(point.point)

    override fun toString(): String = geometry.toText()

    companion object {
        fun fromPoint(point: GeoPoint): Point = Geometry.defaultFactory.createPoint(point)
    }
}

class Shape(polygon: Polygon) : ServicingZone(polygon)

object EmptyGeometry : ServicingZone(Geometry.defaultFactory.createPolygon())

/** A location tested against a firm's zone. */
class ZonePoint(val point: Point)
