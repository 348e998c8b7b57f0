/*
 * Describes one JSON record decoded with kotlinx.serialization, where each SerialName maps a
 * snake_case key to its Kotlin property and every field except id and name may be null.
 */
package com.calrarex.webapi.car_classes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * add_info stays a raw JsonElement, so any JSON value decodes there without a fixed schema.
 */
@Serializable
data class CarClassApiModel(
    @SerialName("id") val id: Int,
    @SerialName("name") val name: String,
    @SerialName("img") val img: String?,
    @SerialName("model_desc") val modelDesc: String?,
    @SerialName("destination_firm_id") val destinationFirmId: Int?,
    @SerialName("destination_service_id") val destinationServiceId: Int?,
    @SerialName("add_info") val addInfoJson: JsonElement?,
    @SerialName("forbidden_options") val forbiddenOptions: List<Int>?,
    @SerialName("included_options") val includedOptions: List<Int>?
)
