/*
 * Wraps a GeoPoint in a kotlinx-serializable class holding one property.
 */
package com.calrarex.telsanix_client_core.parcelable

import com.calrarex.domain.main_entities.geopoint.GeoPoint
import kotlinx.serialization.Serializable

@Serializable
class GeoPointJson(
    val point: GeoPoint
)
