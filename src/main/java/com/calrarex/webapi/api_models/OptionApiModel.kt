/*
 * Maps an option to and from JSON with kotlinx.serialization, accepting null for every key.
 */
package com.calrarex.webapi.api_models

/**
 * The keys id and critical fill optionId and isCritical; forbidden_options becomes a list of
 * integers.
 */
@kotlinx.serialization.Serializable()
data class OptionApiModel constructor(@kotlinx.serialization.SerialName(value = "id") val optionId: kotlin.Int?, @kotlinx.serialization.SerialName(value = "name") val name: kotlin.String?, @kotlinx.serialization.SerialName(value = "description") val description: kotlin.String?, @kotlinx.serialization.SerialName(value = "critical") val isCritical: kotlin.Boolean?, @kotlinx.serialization.SerialName(value = "forbidden_options") val forbiddenOptions: kotlin.collections.List<kotlin.Int>?)
