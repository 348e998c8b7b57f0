/*
 * Decodes a route's path as nested float lists plus an integer length.
 */
package com.calrarex.webapi.api_models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RouteByLocationsApiModel(
    @SerialName("path")
    val route: List<List<Float>>,
    @SerialName("length")
    val orderLength: Int,
)
