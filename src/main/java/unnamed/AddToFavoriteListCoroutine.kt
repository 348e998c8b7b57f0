/*
 * Adds a call sign to the favorite driver list with no reason, running the service call of
 * `native` on the IO dispatcher. A failure is turned into a display error and emitted as an error
 * effect on the channel of `viewModel`; success emits nothing.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun addToFavoriteListCoroutine(
    viewModel: DriverManagementListViewModel,
    native: DriverManagementListViewModel,
    callSign: String
) {
        val error = (withContext(Dispatchers.IO) {
            native.service.setDriverListEntryWithReason(
                callSign,
                DriverListType.Favorite,
                null
            )
        }).errorOrNull()
        if (error != null) {
            viewModel.channel.emit(DriverManagementListViewModel.Effect.ErrorEffect(error.toDisplayError()))
        }
}
