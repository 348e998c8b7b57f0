/*
 * Holds a bounding box's two corners as unparsed strings.
 */
package com.calrarex.webapi.api_models.yandexsearch

import kotlinx.serialization.Serializable

@Serializable
internal data class Envelope(
    val lowerCorner: String,
    val upperCorner: String
)
