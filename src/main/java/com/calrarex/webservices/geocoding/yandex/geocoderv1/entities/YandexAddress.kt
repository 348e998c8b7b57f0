/*
 * Serializable address value in which street, house and coordinates are each nullable, so a partly
 * known address still fits.
 */
package com.calrarex.webservices.geocoding.yandex.geocoderv1.entities

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.serialization.Serializable

@Serializable
data class YandexAddress(
    val street: YandexStreet?,
    val house: String?,
    val location: LatLng?
)
