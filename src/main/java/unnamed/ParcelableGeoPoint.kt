package unnamed

import android.os.Parcelable
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.telsanix_client_core.parcelable.ParcelableLatLng
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import telsanix.client.core.parcelable.GeoPointJson
import telsanix.client.domain.main_entities.geopoint.GeoPoint

/** A point that travels between screens as the JSON text of GeoPointJson. */
@Parcelize
class ParcelableGeoPoint(val geoPointJson: String) : Parcelable {
    fun toGeoPoint(): GeoPoint = json.decodeFromString<GeoPointJson>(geoPointJson).point

    companion object {
        val json = Json { ignoreUnknownKeys = true }
    }
}

fun GeoPoint.toParcelableGeoPoint(): ParcelableGeoPoint =
    ParcelableGeoPoint(ParcelableGeoPoint.json.encodeToString(GeoPointJson(this)))

fun LatLng.toParcelable(): ParcelableLatLng = ParcelableLatLng(latitude, longitude)

fun ParcelableLatLng.toLatLng(): LatLng = LatLng(latitude, longitude)
