/*
 * Wraps the object found under the GeocoderMetaData JSON key and adds no fields of its own.
 */
package com.calrarex.webapi.api_models.yandexsearch

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MetaDataProperty(
    @SerialName("GeocoderMetaData")
    val geocoderMetaData: GeocoderMetaData
)
