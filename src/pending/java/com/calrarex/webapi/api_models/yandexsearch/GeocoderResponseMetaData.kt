/*
 * Carries request-level geocoder data: the query text, a Point object and two integer counts,
 * results and found.
 */
package com.calrarex.webapi.api_models.yandexsearch

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GeocoderResponseMetaData(
    @SerialName("Point")
    val point : YandexPoint,
    val request: String,
    val results: Int,
    val found: Int
)
