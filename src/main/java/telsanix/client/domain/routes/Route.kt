/*
 * Describes a route by its LatLng path, its Distance length and a list of RouteInfo times.
 */
package telsanix.client.domain.routes

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webservices.routes.RouteInfo
import kotlinx.serialization.Serializable
import com.calrarex.domain.main_entities.Distance

@Serializable
data class Route(
    val path: List<LatLng>,
    val length: Distance,
    val times: List<RouteInfo>
) {
    companion object {
        /**
         * One shared instance, so every use of EMPTY refers to the same object.
         */
        val EMPTY = Route(
            path = emptyList(),
            length = Distance.ZERO,
            times = emptyList()
        )
    }
}
