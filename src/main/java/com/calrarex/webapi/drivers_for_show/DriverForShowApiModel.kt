/*
 * Describes one JSON record decoded with kotlinx.serialization, with property names used as JSON
 * keys.
 */
package com.calrarex.webapi.drivers_for_show

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Each field defaults to null, so a missing key decodes to null instead of failing.
 */
@Serializable
internal data class DriverForShowApiModel(
    val id: Int? = null,
    val x: String? = null,
    val y: String? = null,
    val busy: Boolean? = null,
    val deg: JsonElement? = null,
    val duration: JsonElement? = null
)
