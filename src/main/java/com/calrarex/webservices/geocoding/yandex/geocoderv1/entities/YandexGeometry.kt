/*
 * Models geometry as a sealed hierarchy of three serializable shapes. Two shapes hold nested
 * arrays of LatLng points, and the third holds a collection of further geometries. Kotlin arrays
 * compare by reference, so each subclass overrides equals and hashCode to make data-class equality
 * compare the array contents instead.
 */
package com.calrarex.webservices.geocoding.yandex.geocoderv1.entities

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.serialization.Serializable

@Serializable
sealed class YandexGeometry {

    @Serializable
    data class MultilineString(val coordinates: Array<Array<LatLng>>) : YandexGeometry() {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            // Requires the exact same runtime class, so a MultilineString never equals a Polygon
            // even when both hold identical coordinate arrays.
            if (other == null || MultilineString::class != other::class) {
                return false
            } else {
                other as MultilineString
                // contentDeepEquals checks both array levels, so two separately built arrays of
                // rings with equal LatLng values in the same order compare equal.
                if (!coordinates.contentDeepEquals(other.coordinates)) {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            // Matches equals: content-equal coordinates give the same hash, so instances behave
            // correctly as map keys.
            return coordinates.contentDeepHashCode()
        }
    }

    @Serializable
    data class Polygon(val coordinates: Array<Array<LatLng>>) : YandexGeometry() {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other == null || Polygon::class != other::class) {
                return false
            } else {
                other as Polygon
                if (!coordinates.contentDeepEquals(other.coordinates)) {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            return coordinates.contentDeepHashCode()
        }
    }

    @Serializable
    data class GeometryCollection(val geometries: Array<YandexGeometry>) : YandexGeometry() {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other == null || GeometryCollection::class != other::class) {
                return false
            } else {
                other as GeometryCollection
                // A shallow contentEquals is enough because each element's own equals already
                // compares its arrays deeply; order still matters, so [a, b] differs from [b, a].
                if (!geometries.contentEquals(other.geometries)) {
                    return false
                }
            }
            return true
        }

        override fun hashCode(): Int {
            return geometries.contentHashCode()
        }
    }
}
