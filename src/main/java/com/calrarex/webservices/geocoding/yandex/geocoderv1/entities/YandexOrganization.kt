/*
 * Pairs an organization's name with its LatLng location as a plain serializable record.
 */
package com.calrarex.webservices.geocoding.yandex.geocoderv1.entities

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.serialization.Serializable

@Serializable
data class YandexOrganization(val name: String, val location: LatLng)
