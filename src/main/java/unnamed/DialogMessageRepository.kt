/*
 * Describes a message store keyed by dialog id. Messages are created and listed per dialog, and
 * changes are announced through an event flow. Each event carries both the dialog id and the
 * affected message.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

interface DialogMessageRepository {
    suspend fun createMessage(dialogId: String, message: ChatMessage): ChatMessage

    suspend fun getMessages(dialogId: String): List<ChatMessage>

    val events: Flow<MessageEvent>

    sealed class MessageEvent {
        data class CreatedEvent(
            val dialogId: String,
            val message: ChatMessage
        ) : MessageEvent()

        @Suppress("unused")
        data class UpdatedEvent(
            val dialogId: String,
            val message: ChatMessage
        ) : MessageEvent()

        @Suppress("unused")
        data class DeletedEvent(
            val dialogId: String,
            val message: ChatMessage
        ) : MessageEvent()
    }
}
