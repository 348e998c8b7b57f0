/*
 * Deletes the view model's card on the IO dispatcher, then reports the outcome through the view
 * model's channel as Success or Error alerts.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteCardCoroutine(
    private val viewModel: CardActionsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val res = withContext(Dispatchers.IO) {
            viewModel.service.deleteCard(viewModel.card)
        }
        // A true result sends Success and false sends the generic deletion-failed error; a failed
        // Result gives null here, so this branch sends nothing.
        when (res.getOrNull()) {
            null -> {

            }
            true -> {
                viewModel.channel.send(CardActionsViewModel.AlertChannel.Success)
            }
            else -> {
                viewModel.channel.send(CardActionsViewModel.AlertChannel.Error(CoroutineBuilders.toMessage(Constants.CardDeletionFailed)))
            }
        }
        // A failure is reported separately, by turning its exception into an Error alert.
        res.exceptionOrNull()?.let {
            val alertChannelEvent = CardActionsViewModel.AlertChannel.Error(CoroutineBuilders.toMessage(it))
            viewModel.channel.send(alertChannelEvent)
        }
    }
}
