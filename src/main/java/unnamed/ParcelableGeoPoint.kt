/*
 * Converts points between the domain, map and parcelable forms. A GeoPoint is stored as a JSON
 * string written with ParcelableGeoPoint's own Json instance, while LatLng goes to and from
 * ParcelableLatLng by copying latitude and longitude.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.telsanix_client_core.parcelable.ParcelableLatLng
import kotlinx.serialization.encodeToString
import telsanix.client.core.parcelable.GeoPointJson
import telsanix.client.domain.main_entities.geopoint.GeoPoint

/** A point as it travels between screens (telsanix.client.core.parcelable.ParcelableGeoPoint). */
typealias ParcelableGeoPoint = telsanix.client.core.parcelable.ParcelableGeoPoint

fun GeoPoint.toParcelableGeoPoint(): ParcelableGeoPoint =
    ParcelableGeoPoint(ParcelableGeoPoint.json.encodeToString(GeoPointJson(this)))

fun LatLng.toParcelable(): ParcelableLatLng = ParcelableLatLng(latitude, longitude)

fun ParcelableLatLng.toLatLng(): LatLng = LatLng(latitude, longitude)
