/*
 * Each source has a name and answers asynchronously for a whole list of points at once, with one
 * RouteInfo covering the ride.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webservices.routes.RouteInfo

/** A source of route durations that the firm's settings allow for price calculation. */
interface RouteTimeProvider {
    val name: String

    /** The ride's duration along points, or null when this source has none. */
    suspend fun travelTime(points: List<LatLng>): RouteInfo?
}
