/*
 * Serializable wrapper that carries a single GeoPoint under the key point.
 */
package telsanix.client.core.parcelable

import kotlinx.serialization.Serializable
import telsanix.client.domain.main_entities.geopoint.GeoPoint

@Serializable
class GeoPointJson(val point: GeoPoint)
