/*
 * Turns address search results into AddressPoints. A coordinate lookup in findByLocation feeds
 * parseSearchResult, which converts each result model to a GeoPoint and drops models whose
 * coordinates don't parse. The boolean in BooleanPair decides whether the first result becomes the
 * source point or stays in the list. Any exception during lookup or parsing is logged and yields
 * AddressPoints.EMPTY.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webapi.address_search.TelsaNixAddressSearchResultApiModel
import telsanix.client.domain.main_entities.geopoint.GeoPoint

class TelsaNixAddressSource : AddressSource {
    fun parseSearchResult(bp: BooleanPair): AddressPoints {
        return try {
            val geoPointsList: List<GeoPoint>
            // This runs before the flag check, so an empty result list throws here and returns
            // EMPTY on both paths.
            val source = bp.first.first().toGeoPoint()
            // When the flag is set, the first result is not used as the source point.
            if (bp.last) {
                geoPointsList = bp.first.mapNotNull { model: TelsaNixAddressSearchResultApiModel ->
                    model.toGeoPoint()
                }
                AddressPoints(null, geoPointsList)
            } else {
                // The first model has already become the source. For example, three results give a
                // source plus up to two list points.
                geoPointsList = bp.first.subList(1, bp.first.size)
                    .mapNotNull { model: TelsaNixAddressSearchResultApiModel -> model.toGeoPoint() }
                AddressPoints(source, geoPointsList)
            }
        } catch (e: Exception) {
            Logger2.e(e.toString())
            AddressPoints.EMPTY
        }
    }

    fun TelsaNixAddressSearchResultApiModel.toGeoPoint(): GeoPoint? {
        val id: Int? = idAddress
        // x is read as latitude and y as longitude. A missing or non-numeric value makes the whole
        // conversion null.
        val latitude = x?.toDoubleOrNull() ?: return null
        val longitude = y?.toDoubleOrNull() ?: return null
        val title = city ?: ""
        val street = street ?: ""
        return GeoPoint(
            latitude,
            longitude,
            title,
            street,
            house ?: "",
            addressId = id,
            approved = true
        )
    }

    override suspend fun findByLocation(location: LatLng): ApiResult<AddressPoints> {
        return try {
            // The flag is always true here, so coordinate lookups never produce a source point.
            val model: BooleanPair = BooleanPair(TelsaNixSearch.searchAddressByCoords(
                location.latitude.toString(),
                location.longitude.toString(),
                true
            ).data, true)
            ApiResult(parseSearchResult(model))
        } catch (e: Exception) {
            Logger2.e(e.toString())
            return ApiResult(AddressPoints.EMPTY)
        }
    }
}
