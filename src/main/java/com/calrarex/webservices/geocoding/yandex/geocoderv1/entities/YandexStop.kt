/*
 * Serializable stop value; as a data class it compares and hashes by all four fields.
 */
package com.calrarex.webservices.geocoding.yandex.geocoderv1.entities

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng

@kotlinx.serialization.Serializable
data class YandexStop(val stopId: Int, val name: String, val location: LatLng, val type: String)
