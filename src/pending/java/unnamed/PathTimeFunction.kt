/*
 * Holds a path and its service, so that each invoke calls calculatePathTime(path) again.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng

class PathTimeFunction(val service: PathTimeService, val path: List<LatLng>) {
    suspend operator fun invoke() = service.calculatePathTime(path)
}
