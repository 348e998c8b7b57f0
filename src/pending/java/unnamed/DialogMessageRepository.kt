package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * Messages are grouped by dialogId, and changes are published through events.
 */
interface DialogMessageRepository {
    suspend fun createMessage(dialogId: String, message: ChatSubscriber): ChatSubscriber

    suspend fun getMessages(dialogId: String): List<ChatSubscriber>

    /**
     * Every MessageEvent carries its dialogId, so collectors can ignore events for other dialogs.
     */
    val events: Flow<MessageEvent>

    sealed class MessageEvent {
        data class CreatedMessage(
            val dialogId: String,
            val message: ChatSubscriber
        ) : MessageEvent()

        @Suppress("unused")
        data class UpdatedMessage(
            val dialogId: String,
            val message: ChatSubscriber
        ) : MessageEvent()

        @Suppress("unused")
        data class DeletedMessage(
            val dialogId: String,
            val message: ChatSubscriber
        ) : MessageEvent()
    }
}
