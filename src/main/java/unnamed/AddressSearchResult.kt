/*
 * Holds what an address lookup at a point returns, with several alias names for that result.
 * addressSearchResultOf splits a list: [a, b, c] gives address a and nearby [b, c], while an empty
 * list gives null and an empty list. isEmptyResult then returns true for that result and false for
 * a null result.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import telsanix.client.domain.main_entities.geopoint.GeoPoint

/**
 * What an address search at a point found: the address at the point (null when none) and the places
 * near it.
 */
data class AddressSearchResult(
    val address: GeoPoint?,
    val nearestResults: List<GeoPoint>
) {
    companion object {
        /**
         * One shared instance holding no address and no nearby places.
         */
        val EMPTY = AddressSearchResult(null, emptyList())
    }
}

// The sources name the same result differently.
typealias AddressPoints = AddressSearchResult
typealias GeoPointsResult = AddressSearchResult
typealias AddressBatch = AddressSearchResult

/** The first point as the address, the others as the places near it. */
fun addressSearchResultOf(points: List<GeoPoint>): AddressSearchResult =
    AddressSearchResult(points.firstOrNull(), points.drop(1))

/** True when a result came but found nothing; a missing (null) result does not count as empty. */
fun isEmptyResult(result: AddressSearchResult?): Boolean =
    result != null && result.address == null && result.nearestResults.isEmpty()

/** A source of addresses at a point (the firm's cache, the parser, Google, OSM, Yandex). */
interface BaseAddressSource {
    // A failed lookup comes back as an ApiResult error, while a lookup that found nothing is a
    // success that isEmptyResult reports.
    suspend fun findByLocation(location: LatLng): ApiResult<AddressSearchResult>
}
