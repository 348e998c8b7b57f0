/*
 * Serializable GeoPoint that pairs coordinates with a postal address. Its display name and point
 * type are worked out on each read from city, street and house.
 */
package com.calrarex.domain.main_entities.geopoint

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.serialization.Serializable
import unnamed.formatAddress

@Serializable
data class GeoAddress(
    override val id: Int,
    override val latitude: Double,
    override val longitude: Double,
    val city: String,
    val street: String,
    val house: String,
    val entrance: String,
    override val isApproved: Boolean
): GeoPoint() {
    /**
     * Returns a copy with only the house replaced.
     */
    override fun withHouse(house: String): GeoPoint = copy(house = house)
    /**
     * Replaces only the coordinates. The id, address fields and approval flag carry over
     * unchanged.
     */
    override fun withLocation(location: LatLng): GeoPoint = copy(
        latitude = location.latitude,
        longitude = location.longitude
    )


    override val displayName: String
        get() = formatAddress(this.city, this.street, this.house)
    override val type: PointType
        get() = when {
            street.isEmpty() && house.isEmpty() -> PointType.Locality
            // A house with an empty street skips this case and falls through to Address, not
            // Street.
            street.isNotEmpty() && house.isEmpty() -> PointType.Street
            else -> PointType.Address
        }
}
