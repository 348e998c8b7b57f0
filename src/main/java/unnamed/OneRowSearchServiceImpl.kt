/*
 * Answers a one-row address query from house lookup when isOnlyHouse is set, from remote text
 * search for qualifying text, or else from the stored address history. Both remote lookups turn
 * any thrown exception into an error result. search converts their points to geo points, drops
 * points without coordinates and tags the result with its source type.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.telsanix.client.onerowsearch.domain.OneRowSearchResult

class OneRowSearchServiceImpl(
    val addressHistoryService: AddressHistoryService,
    val accountService: AccountService
) : OneRowSearchService {

    override suspend fun search(
        text: String,
        requestGeoPoint: LatLng,
        isOnlyHouse: Boolean,
        city: String?,
        street: String?
    ): ApiResult<OneRowSearchResult> {

        if (isOnlyHouse) {
            return searchHouses(city, street).mapSuccess { geoPoints ->
                if (geoPoints.isEmpty()) return@mapSuccess ErrorKind.HousesEmpty.asError()
                val telsanixGeoPoints = geoPoints.mapNotNull { it.toGeoPoint() }
                return@mapSuccess OneRowSearchResult(telsanixGeoPoints, OneRowSearchResult.Type.Houses).asSuccess()
            }
        }
        // One or two characters search only when the first is a digit; three or more always
        // search. For example, "7" and "abc" search, while "ab" or "" fall back to history.
        if (
            ((text.length == 1 || text.length == 2) && text.firstOrNull()?.isDigit() == true) ||
            (text.length >= 3)
        ) {
            return searchText(text, requestGeoPoint).mapSuccess { geoPoints ->
                // drops duplicates while keeping the original order
                val telsanixGeoPoints = geoPoints.mapNotNull { it.toGeoPoint() }.toSet().toList()
                return@mapSuccess OneRowSearchResult(telsanixGeoPoints, OneRowSearchResult.Type.OneRow).asSuccess()
            }
        } else {
            val history = addressHistoryService.observeGeoPoints().value
            // An empty history gives an error rather than an empty result.
            if (history.isEmpty()) return ErrorKind.EmptyAddressHistory.asError()
            return OneRowSearchResult(
                geoPoints = history,
                state = OneRowSearchResult.Type.AddressHistory
            ).asSuccess()
        }
    }

    suspend fun searchHouses(city: String?, street: String?): ApiResult<List<AddressPoint>> {
        return try {
            SearchApi.getHouses(city ?: "", street ?: "").asSuccess()
        } catch (e: Exception) {
            e.asError()
        }
    }

    suspend fun searchText(text: String, requestGeoPoint: LatLng): ApiResult<List<AddressPoint>> {
        return try {
            // The city comes from the account's firm, or is empty when there is no account or
            // firm.
            val city = accountService.observeAccount().value?.firm?.city ?: ""
            SearchApi.searchAddresses(
                text = text,
                city = city,
                x = requestGeoPoint.latitude,
                y = requestGeoPoint.longitude
            ).asSuccess()
        } catch (e: Exception) {
            e.asError()
        }
    }

    fun AddressPoint.toGeoPoint(): telsanix.client.domain.main_entities.geopoint.GeoPoint? {
        // A missing x or y returns null, which mapNotNull callers drop. For a Locality, street
        // supplies the city, and street is blanked when it is nonempty but city is empty.
        return telsanix.client.domain.main_entities.geopoint.GeoPoint(
            latitude = x ?: return null,
            longitude = y ?: return null,
            city = if (type == AddressPoint.AddressType.Locality) street else city,
            street = if (type == AddressPoint.AddressType.Locality && street.isNotEmpty() && city.isEmpty()) {
                ""
            } else {
                street
            },
            house = house ?: "",
            organizationId = orgId,
            organizationName = orgName,
            allId = allId,
            allName = allName,
            null,
            entrance = entrance,
            placeName = if (type == AddressPoint.AddressType.Place) street else null,
            approved = type != AddressPoint.AddressType.NotApproved
        )
    }
}
