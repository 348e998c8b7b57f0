/*
 * Replaces the list with the session's events and signals a reset.
 */
package unnamed

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

suspend fun ViewReadyCoroutine(viewModel: BaseViewModel) {
  val events = viewModel.chatSession.getEvents()
  viewModel.list.clear()
  viewModel.list.addAll(events)
  viewModel.channel.send(ChatModel.Change.Reset)
  // Collects updates in the view model's scope, returning without waiting for them.
  viewModel.chatSession.getUpdates()
    .onEach { update -> ChatUpdateCoroutine(update, viewModel) }
    .launchIn(viewModel.scope)
}
