/*
 * Decodes one found object with its metadata, text, bounds and point; only the point uses a
 * renamed key, "Point".
 */
package com.calrarex.webapi.api_models.yandexsearch

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class GeoObject(
    val metaDataProperty: MetaDataProperty,
    val name: String,
    val description: String,
    val boundedBy: BoundedBy,
    @SerialName("Point")
    val point: YandexPoint
)
