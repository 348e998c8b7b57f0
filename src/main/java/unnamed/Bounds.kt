/*
 * Holds two corner points; GeoBounds is another name for the same class.
 */
package unnamed

/** The part of the map between two corners, which a camera can be fitted to. */
class Bounds(val southWest: MapPoint, val northEast: MapPoint)

typealias GeoBounds = Bounds
