/*
 * Turns a message repository into a stream of chat list events for a single dialog. The init block
 * follows the repository on the session scope and forwards creates, updates and deletes for this
 * dialogId as Added, Updated and Removed events until close() cancels the scope. sendMessage first
 * shows a local placeholder with a negative id. It then asks the repository to store the message,
 * removes the placeholder and adds the stored entity if that call succeeded.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

abstract class AbstractChatSession(
	override val dialogId: String,
	private val repository: DialogMessageRepository,
	private val storage: ChatStorage?,
) : ChatSession {
	final override val events = MutableSharedFlow<ChatListEvent>()

	// For offline messages
	private var nextMessageId = -1

	/** Collects the repository's events till close(). */
	private val scope = CoroutineScope(ChatDispatcher)

	init {
		// Events of other dialogs are left out.
		repository.events.onEach { event ->
			when (event) {
				is DialogMessageRepository.MessageEvent.CreatedEvent -> {
					if (event.dialogId == dialogId) events.emit(ChatListEvent.Added(listOf(event.message)))
				}
				is DialogMessageRepository.MessageEvent.UpdatedEvent -> {
					if (event.dialogId == dialogId) events.emit(ChatListEvent.Updated(listOf(event.message)))
				}
				is DialogMessageRepository.MessageEvent.DeletedEvent -> {
					if (event.dialogId == dialogId) events.emit(ChatListEvent.Removed(listOf(event.message.id)))
				}
			}
		}.launchIn(scope)
	}

	/** Stops following the repository's events (the session is closed). */
	fun close() = scope.cancel()

	final override suspend fun currentMessages(): List<ChatSubscriber> {
		// Any failure is logged and yields an empty list instead of propagating.
		return runCatching { repository.getMessages(dialogId) }
			.onFailure { logd { "AbstractChatSession currentMessages() exception: $it" } }
			.getOrDefault(emptyList())
	}

	final override suspend fun sendMessage(message: String) {
		// Pre-decrement keeps placeholder ids negative and unique within the session: the first
		// send uses -2, the next uses -3.
		val offlineId = --nextMessageId
		val now = Clock.System.now()
			.toLocalDateTime(TimeZone.currentSystemDefault())
		val offlineMessage = ChatSubscriber(offlineId, message, storage ?: MessageSender.Client(""), ChatMessage.Status.Waiting, now)
		events.emit(ChatListEvent.Added(listOf(offlineMessage)))

		// A failure becomes null, so the placeholder is still removed below and nothing replaces
		// it.
		val entity = runCatching { repository.createMessage(dialogId, offlineMessage) }.getOrNull()

		events.emit(ChatListEvent.Removed(listOf(offlineId)))

		val list = listOfNotNull(entity)
		if (list.isNotEmpty()) {
			events.emit(ChatListEvent.Added(list))
		}
	}
}
