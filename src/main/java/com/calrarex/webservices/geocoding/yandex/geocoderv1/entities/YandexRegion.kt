/*
 * Holds one region as a kotlinx-serializable value: id, name, center point, bounds points, a
 * geoIdsHierarchy id array, an optional capitalId and a locality name. Because bounds and
 * geoIdsHierarchy are arrays, equals, hashCode and toString are written by hand to use array
 * contents, so a field added to the constructor must be added to all three.
 */
package com.calrarex.webservices.geocoding.yandex.geocoderv1.entities

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng

@kotlinx.serialization.Serializable
class YandexRegion(val geoId: Int, val name: String, val regionCenter: LatLng, val bounds: Array<LatLng>, val geoIdsHierarchy: Array<Int>, val capitalId: Int?, val localityName: String) {

    // Array properties are compared and hashed by content.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because YandexRegion is final, requiring the exact same class has the same effect as an
        // is-check.
        if (other == null || this::class != other::class) return false
        other as YandexRegion
        if (geoId != other.geoId) return false
        if (name != other.name) return false
        if (regionCenter != other.regionCenter) return false
        if (!bounds.contentEquals(other.bounds)) return false
        if (!geoIdsHierarchy.contentEquals(other.geoIdsHierarchy)) return false
        if (capitalId != other.capitalId) return false
        if (localityName != other.localityName) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so equal regions always give equal hashes.
        var result = geoId
        result = 31 * result + name.hashCode()
        result = 31 * result + regionCenter.hashCode()
        result = 31 * result + bounds.contentHashCode()
        result = 31 * result + geoIdsHierarchy.contentHashCode()
        // A null capitalId hashes like 0, but equals still tells null and 0 apart.
        result = 31 * result + (capitalId ?: 0)
        result = 31 * result + localityName.hashCode()
        return result
    }

    /**
     * contentToString prints array elements, not array identities.
     */
    override fun toString(): String =
        "YandexRegion(geoId=$geoId, name=$name, regionCenter=$regionCenter, bounds=${bounds.contentToString()}, geoIdsHierarchy=${geoIdsHierarchy.contentToString()}, capitalId=$capitalId, localityName=$localityName)"
}
