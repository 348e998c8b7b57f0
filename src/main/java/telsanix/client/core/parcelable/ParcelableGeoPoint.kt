/*
 * Only the text is put in the parcel; each toGeoPoint call decodes it again with the shared
 * lenient Json, which skips any keys GeoPointJson does not have.
 */
package telsanix.client.core.parcelable

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.json.Json
import telsanix.client.domain.main_entities.geopoint.GeoPoint

/** A point that travels between screens as the JSON text of GeoPointJson. */
@Parcelize
class ParcelableGeoPoint(val geoPointJson: String) : Parcelable {
    fun toGeoPoint(): GeoPoint = json.decodeFromString<GeoPointJson>(geoPointJson).point

    companion object {
        val json = Json { ignoreUnknownKeys = true }
    }
}

