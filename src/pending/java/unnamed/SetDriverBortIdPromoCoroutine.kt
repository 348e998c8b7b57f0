/*
 * Submits a driver bort id through the view model's promo repository and sends the outcome on the
 * view model's channel. It sets pending, runs the request on Dispatchers.IO, clears pending, then
 * emits Error or Success.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetDriverBortIdPromoCoroutine(
    private val viewModel: WhoInvitedYouViewModel,
    private val driverBortId: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        this.viewModel.pending.postValue(true)
        val remoteResult = withContext(Dispatchers.IO) {
            this@SetDriverBortIdPromoCoroutine.viewModel.promoRepository.setDriverBortId(this@SetDriverBortIdPromoCoroutine.driverBortId)
        }
        // Cleared once the call returns and before the result is read, so it drops whether the
        // call reports success or an error.
        this.viewModel.pending.postValue(false)
        val error = remoteResult.error()
        if (error != null) {
            this.viewModel.channel.send(WhoInvitedYouViewModel.UiState.Error(errorMessage(error), null))
            this.viewModel.onPromoError()
        }
        // The server answers with true on success and false when the code was not accepted
        val success = remoteResult.data()
        if (success != null) {
            this.viewModel.channel.send(
                if (success) {
                    WhoInvitedYouViewModel.UiState.Success(null)
                } else {
                    // A false answer carries no error, so it is mapped to AppError.Unknown.
                    WhoInvitedYouViewModel.UiState.Error(errorMessage(AppError.Unknown), null)
                }
            )
        }
    }

}
