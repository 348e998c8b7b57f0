/*
 * Sends the request that sets the driver's list entry to Black, with the optional comment, and
 * returns the service's ApiResult unchanged.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

class AddToBlackListRequestContinuation(
    private val viewModel: DriverManagementListViewModel,
    private val driverId: String,
    private val comment: String?
) : suspend (CoroutineScope) -> ApiResult<*> {

    override suspend fun invoke(scope: CoroutineScope): ApiResult<*> {
        return viewModel.service.setDriverListEntryWithReason(driverId, DriverListType.Black, comment)
    }
}
