/*
 * Defines the serializable sealed base for map points. Each subclass supplies an id, coordinates,
 * an approval flag, a display name and a PointType. Each subclass also gives back a point for a
 * new house or location.
 */
package com.calrarex.domain.main_entities.geopoint

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.serialization.Serializable
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.descriptors.SerialDescriptor

@Serializable
sealed class GeoPoint {

    enum class PointType {
        Address,
        Location,
        Organization,
        All,
        Street,
        Locality,
        Place,
    }

    /**
     * Subclasses may ignore the house; GeoPlace returns itself unchanged.
     */
    abstract fun withHouse(house: String): GeoPoint

    abstract fun withLocation(location: LatLng): GeoPoint

    abstract val displayName: String

    abstract val id: Int
    abstract val type: PointType
    abstract val latitude: Double
    abstract val longitude: Double
    abstract val isApproved: Boolean
}

// GeoPoint itself has no serialized properties, so nothing is written here.
internal fun CompositeEncoder.encodeSelfForGeoPoint(self: GeoPoint, descriptor: SerialDescriptor) {
}
