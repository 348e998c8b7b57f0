/*
 * An immutable record of one driver's position; equality compares all five fields.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng

data class DriverPosition(
    val id: Int,
    val location: LatLng,
    val rotation: Double,
    val arrivingTime: Int?,
    val isBusy: Boolean,
)
