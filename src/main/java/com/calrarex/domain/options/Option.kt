package com.calrarex.domain.options

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serializable data holder; forbiddenOptionsIds is read from and written to the JSON key
 * "forbiddenOptions".
 */
@Serializable
data class Option(
    val id: Int,
    val name: String,
    val description: String,
    val isCritical: Boolean,
    // Serialized under a shorter key than the property name
    @SerialName("forbiddenOptions")
    val forbiddenOptionsIds: List<Int>
)
