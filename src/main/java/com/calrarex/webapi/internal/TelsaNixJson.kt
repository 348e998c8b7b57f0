/*
 * Serializable response envelope with a status, an id, an optional message and a generic Data
 * payload.
 */
package com.calrarex.webapi.internal

import kotlinx.serialization.Serializable

@Serializable
data class TelsaNixJson<Data>(
    val status: String,
    val id: Int,
    val data: Data,
    val message: String?
)
