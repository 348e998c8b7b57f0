/*
 * Maps a news item to and from JSON with kotlinx.serialization.
 */
package com.calrarex.webapi.api_models

/**
 * The id and readed properties have no defaults, so both keys must be present; the rest default to
 * null when absent.
 */
@kotlinx.serialization.Serializable()
data class NewsApiModel constructor(@kotlinx.serialization.SerialName(value = "id") val id: kotlin.Int, @kotlinx.serialization.SerialName(value = "dt") val dt: kotlin.String? = null, @kotlinx.serialization.SerialName(value = "title") val title: kotlin.String? = null, @kotlinx.serialization.SerialName(value = "short_text") val shortText: kotlin.String? = null, @kotlinx.serialization.SerialName(value = "readed") val readed: kotlin.Boolean)
