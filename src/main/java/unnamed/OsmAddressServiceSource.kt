/*
 * Reverse-geocodes a coordinate with OsmReverseGeocoder and turns the reply into a list of at most
 * one address. The lookup runs inside suspendCatching, and its ApiResult is returned.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webservices.geocoding.osm.OsmGeocodingResult
import telsanix.client.domain.main_entities.geopoint.GeoPoint

class OsmAddressServiceSource : AddressSource {
    override suspend fun findByLocation(l: LatLng): ApiResult<AddressSearchResult> {
        return suspendCatching {
            findByLocationInternal(l.latitude, l.longitude)
        }
    }

    private suspend fun findByLocationInternal(lat: Double, lng: Double): AddressSearchResult {
        // The language falls back to "ru" when the primary language is null or empty.
        val request: OsmGeocodingResult = OsmReverseGeocoder.search(
            lat,
            lng,
            LocaleConfig.primaryLanguage.orEmpty().ifEmpty { "ru" }
        )
        return addressSearchResultOf((request.address?.let {
            val houseNumber = it.houseNumber
            val road = it.road
            // An address is built only when the house number is non-empty and the road is present.
            // It gets id -1 and an empty entrance, and it is dropped when either coordinate is
            // zero. Any missing part yields an empty list.
            if (!houseNumber.isNullOrEmpty() && road != null) GeoPoint.GeoAddress(
                -1,
                latitude = lat,
                longitude = lng,
                street = road,
                house = houseNumber ?: "",
                city = it.locality?.normalize() ?: "",
                entrance = "",
                isApproved = true
            )
                .takeIf { !it.latitude.isZero() && !it.longitude.isZero() }
            else null
        }
            ?.let { listOf(it) }).orEmpty())
    }

}
