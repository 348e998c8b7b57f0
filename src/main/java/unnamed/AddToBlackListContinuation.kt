/*
 * Adds a driver to the black list with an optional comment. AddToBlackListRequestContinuation
 * sends the request through sourceViewModel's service on the IO dispatcher, and any error it
 * returns goes to viewModel's channel as an ErrorEffect.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddToBlackListContinuation(
    private val viewModel: DriverManagementListViewModel,
    private val sourceViewModel: DriverManagementListViewModel,
    private val driverId: String,
    private val comment: String?
) : suspend (CoroutineScope) -> Unit {

    // Runs the request on the IO dispatcher and reports a failure as an error effect.
    override suspend fun invoke(scope: CoroutineScope) {
        val io = Dispatchers.IO
        val response = withContext(io, AddToBlackListRequestContinuation(sourceViewModel, driverId, comment))
        val failure = response.error
        // A successful result has a null error, so nothing is emitted.
        if (failure != null) {
            val channel = viewModel.channel
            val err = DriverManagementListViewModel.Effect.ErrorEffect(failure.toDisplayError())
            channel.emit(err)
        }
    }
}
