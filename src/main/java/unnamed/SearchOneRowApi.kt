/*
 * Describes a suspending one-row search and the empty states it can report as ApiError values.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.telsanix.client.onerowsearch.domain.OneRowSearchResult

interface SearchOneRowApi {

    /**
     * The result may be null besides an ApiResult, and the query defaults to empty.
     */
    suspend fun searchOneRow(
        query: String = "",
        location: LatLng,
        isAirportSearch: Boolean,
        cityName: String? = null,
        zoneName: String? = null
    ): ApiResult<OneRowSearchResult>?


    enum class EmptyState : ApiError {
        EmptySearch,
        EmptyAddressHistory,
        HousesEmpty
    }
}
