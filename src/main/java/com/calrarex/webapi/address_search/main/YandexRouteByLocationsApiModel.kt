/*
 * Serializable route made of a list of segments, each holding LatLng points and a color string.
 */
package com.calrarex.webapi.address_search.main

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class YandexRouteByLocationsApiModel(
    val segments: List<Segment>
) {
    /**
     * The locations property is read from and written to the serialized key "path".
     */
    @Serializable
    data class Segment(
        @SerialName("path")
        val locations: List<LatLng>,
        val color: String
    )
}
