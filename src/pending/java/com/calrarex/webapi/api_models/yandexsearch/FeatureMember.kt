/*
 * Wraps a single GeoObject read from the entry's "GeoObject" key.
 */
package com.calrarex.webapi.api_models.yandexsearch

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class FeatureMember(
    @SerialName("GeoObject")
    val geoObject: GeoObject
)
