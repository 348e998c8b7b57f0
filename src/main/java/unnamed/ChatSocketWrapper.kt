package unnamed

import com.calrarex.webapi.api_models.ChatMessageApiModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ChatSocketWrapper(
    socketManager: SocketManager,
    val accountService: AccountService,
) : DialogMessageRepository {

    /**
     * Default MutableSharedFlow has no replay and no buffer, so emit suspends until every current
     * collector takes the event, and events sent with no collector are lost.
     */
    val messageChannel: MutableSharedFlow<DialogMessageRepository.MessageEvent> = MutableSharedFlow()
    // Key - a sent message, Value - the dialogId it was sent in
    val trackedMessages: MutableMap<ChatMessage, String> = mutableMapOf()

    // Key - dialogId, Value - ids of messages from this dialog
    val messageIdsByDialog: HashMap<String, HashSet<Int>> = hashMapOf()

    // update channel - для обновления messageIdsByDialog
    val updateChannel: MutableSharedFlow<ChatUpdate> = MutableSharedFlow()

    init {
        val coroutine = CoroutineScope(Dispatchers.IO)
        socketManager.chatMessageFlow().onEach { message: ChatMessageApiModel ->
            val dialogId = message.orderId.toString()
            Logger.d("Received new chat message: $message")
            // Messages that toChatMessage maps to null are dropped without any event.
            val chatMessage = message.toChatMessage(accountService) ?: return@onEach
            // The tracked messages sent in this dialog are emitted as deleted once, before the new
            // message is handled.
            val deleted = synchronized(trackedMessages) {
                trackedMessages.filterValues { it == dialogId }.keys.also { trackedMessages.keys.removeAll(it) }
            }
            deleted.forEach {
                messageChannel.emit(DialogMessageRepository.MessageEvent.DeletedEvent(dialogId, it))
            }
            // A message counts as an update only if its id was already recorded for this dialog
            // through updateChannel.
            val isUpdate = messageIdsByDialog[dialogId]?.contains(chatMessage.id) == true
            if (isUpdate) {
                messageChannel.emit(DialogMessageRepository.MessageEvent.UpdatedEvent(dialogId, chatMessage))
            } else {
                // The id is recorded through updateChannel instead of directly, so a second copy
                // of the same id arriving before that collector runs is still treated as new.
                updateChannel.emit(ChatUpdate.Add(dialogId, chatMessage.id))
                messageChannel.emit(DialogMessageRepository.MessageEvent.CreatedEvent(dialogId, chatMessage))
            }
        }.launchIn(coroutine)

        // Запоминаем id сообщений каждого диалога
        updateChannel.onEach { update ->
            val set = messageIdsByDialog.getOrPut(update.dialogId) { hashSetOf() }
            when (update) {
                is ChatUpdate.AddAll -> set.addAll(update.messages)
                is ChatUpdate.Add -> set.add(update.message)
            }
        }.launchIn(coroutine)
    }

    /** The socket's message events (messageChannel). */
    override val events: Flow<DialogMessageRepository.MessageEvent> get() = messageChannel

    /**
     * The order's messages from chat/messages (the dialog id is the order id); their ids are
     * recorded through updateChannel, so the socket's later copies of them read as updates.
     */
    override suspend fun getMessages(dialogId: String): List<ChatMessage> {
        val messages = ChatClient.fetchChatMessages(dialogId.toInt()).data.mapNotNull { it.toChatMessage(accountService) }
        updateChannel.emit(ChatUpdate.AddAll(dialogId, messages.map { it.id }))
        return messages
    }

    /**
     * Sends the text through chat/send and returns the message as sent. It is tracked, so the
     * socket's next message replaces it with the server's copy; a refused send throws.
     */
    override suspend fun createMessage(dialogId: String, message: ChatMessage): ChatMessage {
        val reply = ChatClient.sendChatMessage(dialogId.toInt(), message.text)
        if (!reply.data) throw IllegalStateException(reply.message ?: "Message not sent")
        val sent = message.copy(status = ChatMessage.Status.Sent)
        synchronized(trackedMessages) { trackedMessages[sent] = dialogId }
        return sent
    }

    /**
     * Updates that grow messageIdsByDialog; both variants add ids and nothing removes them.
     */
    sealed class ChatUpdate {
        abstract val dialogId: String

        data class AddAll(
            override val dialogId: String,
            val messages: List<Int>,
        ) : ChatUpdate()

        data class Add(
            override val dialogId: String,
            val message: Int,
        ) : ChatUpdate()
    }
}
