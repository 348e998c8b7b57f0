/*
 * Serializable building entrance with a required name, coordinates and integer azimuth, none of
 * which may be null.
 */
package com.calrarex.webservices.geocoding.yandex.geocoderv1.entities

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.serialization.Serializable

@Serializable
data class YandexEntrance(
    val name: String,
    val location: LatLng,
    val azimuth: Int
)
