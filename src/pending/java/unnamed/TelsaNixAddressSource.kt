package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webapi.address_search.TelsaNixAddressSearchResultApiModel
import telsanix.client.domain.main_entities.geopoint.GeoPoint

class TelsaNixAddressSource : AddressSource {
    fun parseSearchResult(bp: BooleanPair): AddressPoints {
        return try {
            val geoPointsList: List<GeoPoint>
            // Evaluated before the flag is checked, so an empty result list throws here and the
            // catch returns AddressPoints.EMPTY.
            val source = bp.first.first().toGeoPoint()
            // When the flag is set, the first result is not used as the source point.
            if (bp.last) {
                geoPointsList = bp.first.mapNotNull { model: TelsaNixAddressSearchResultApiModel ->
                    model.toGeoPoint()
                }
                AddressPoints(null, geoPointsList)
            } else {
                // Skips the first result, which is already taken as the source; entries without
                // valid coordinates are dropped.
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
        // The id is kept only when placeId is non-empty; otherwise it is null.
        val id: Int? = if (!placeId.isNullOrEmpty()) this.id else null
        // A missing or non-numeric latitude or longitude rejects the whole entry.
        val latitude = lat?.toDoubleOrNull() ?: return null
        val longitude = lon?.toDoubleOrNull() ?: return null
        val title = name ?: ""
        val street = streetName?.let { CoroutineUtils.formatStreetName(it) } ?: ""
        return GeoPoint(
            latitude,
            longitude,
            title,
            description ?: "",
            street,
            id,
            placeId,
            isSearchResult = true
        )
    }

    override suspend fun findByLocation(location: LatLng): ApiResult<AddressPoints> {
        return try {
            val model: BooleanPair = CoroutineUtils.service.fetchSearchResult(
                location.latitude.toString(),
                location.longitude.toString(),
                true
            )
            ApiResult(parseSearchResult(model))
        } catch (e: Exception) {
            Logger2.e(e.toString())
            // Network or parsing failures are reported as a successful result holding
            // AddressPoints.EMPTY.
            return ApiResult(AddressPoints.EMPTY)
        }
    }
}
