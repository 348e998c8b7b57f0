/*
 * Serializable GeoPoint for bare coordinates with no address, always typed as Location.
 */
package com.calrarex.domain.main_entities.geopoint

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.serialization.Serializable
import unnamed.withPrecision

@Serializable
data class GeoLocation(
    override val latitude: Double,
    override val longitude: Double,
    override val isApproved: Boolean,
): GeoPoint() {
    // Declared outside the constructor, so it takes no part in equals, hashCode and toString
    override val id: Int = -1

    /**
     * There is no address to edit, so the same instance is returned unchanged.
     */
    override fun withHouse(house: String): GeoPoint = this

    /**
     * Keeps the approval flag, and id stays -1 as it does for every instance.
     */
    override fun withLocation(location: LatLng): GeoPoint = GeoLocation(
        latitude = location.latitude,
        longitude = location.longitude,
        isApproved = isApproved
    )

    /**
     * The text depends only on the two coordinates, never on id or approval.
     */
    override val displayName: String
        get() = "Lat: ${latitude.withPrecision(6)}, Lon: ${longitude.withPrecision(6)}"
    override val type: PointType
        get() = PointType.Location
}
