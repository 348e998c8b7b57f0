/*
 * Declares the address search contract and the result helpers the search code builds on. asSuccess
 * and asError wrap values into ApiResult, and mapSuccess chains a follow-up step onto a result.
 * The Failure and SearchError objects expose SearchOneRowApi's empty states for callers to compare
 * against.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.telsanix.client.onerowsearch.domain.OneRowSearchResult

/**
 * The address search: a street's houses (isOnlyHouse), the addresses a typed text finds near
 * requestGeoPoint, or the address history for a too short text.
 */
interface OneRowSearchService {
    suspend fun search(
        text: String,
        requestGeoPoint: LatLng,
        isOnlyHouse: Boolean,
        city: String?,
        street: String?
    ): ApiResult<OneRowSearchResult>

    /** The empty results (SearchOneRowApi.EmptyState) under the names the search screen reads them by. */
    object Failure {
        val EmptySearch = ErrorKind.EmptySearch
        val EmptyAddressHistory = ErrorKind.EmptyAddressHistory
    }

    object SearchError {
        val HousesEmpty = ErrorKind.HousesEmpty
    }
}

/** Why a search gave nothing (SearchOneRowApi.EmptyState), under the name the search service uses. */
typealias ErrorKind = SearchOneRowApi.EmptyState

fun <T> T.asSuccess(): ApiResult<T> = ApiResult.Success(this)

fun <T> Any.asError(): ApiResult<T> = ApiResult.Failure(this)

/** The result transform gives for this one's data; a failure stays as it is. */
inline fun <T, R> ApiResult<T>.mapSuccess(transform: (T) -> ApiResult<R>): ApiResult<R> {
    // The data is copied to a local so that the null check below smart-casts it for transform.
    val value = data
    // transform runs only when there is no error and the data is present. A result with neither
    // error nor data becomes a Failure of ApiError.Unknown, and an existing error is passed on
    // unchanged.
    return if (error == null && value != null) transform(value) else ApiResult.Failure(error ?: ApiError.Unknown)
}

fun AccountService.observeAccount(): kotlinx.coroutines.flow.StateFlow<Account?> = accountState
