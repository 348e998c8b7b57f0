/*
 * Holds the latest device location in one shared state flow. The map writes fixes into it, and
 * readers either collect it or take its current value.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The device's location: null until the map reports the first fix. */
object LocationProvider {
    val location = MutableStateFlow<LatLng?>(null)

    /**
     * The same flow typed read-only, so collectors cannot set it.
     */
    fun currentLocation(): StateFlow<LatLng?> = location

    /** The last known location, null before the first fix. */
    fun lastLocation(): LatLng? = location.value
}
