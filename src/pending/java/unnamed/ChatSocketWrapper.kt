package unnamed

import com.calrarex.webapi.api_models.ChatMessageApiModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ChatSocketWrapper(
    socketManager: SocketManager,
    val accountService: AccountService,
) {

    /**
     * Default MutableSharedFlow has no replay and no buffer, so emit suspends until every current
     * collector takes the event, and events sent with no collector are lost.
     */
    val messageChannel: MutableSharedFlow<ChatEvent.MessageEvent> = MutableSharedFlow()
    val trackedMessages: MutableSet<ChatMessage> = mutableSetOf()

    // Key - dialogId, Value - ids of messages from this dialog
    val messageIdsByDialog: HashMap<String, HashSet<Int>> = hashMapOf()

    // update channel - для обновления messageIdsByDialog
    val updateChannel: MutableSharedFlow<ChatUpdate> = MutableSharedFlow()

    init {
        val coroutine = CoroutineScope(Dispatchers.IO)
        socketManager.chatMessageFlow().onEach { message: ChatMessageApiModel ->
            val dialogId = message.dialogId.toString()
            Logger.d("Received new chat message: $message")
            // Messages that toChatMessage maps to null are dropped without any event.
            val chatMessage = message.toChatMessage(accountService) ?: return@onEach
            // Every tracked message is emitted as deleted for this dialog before the new message
            // is handled, once per incoming message.
            trackedMessages.forEach {
                messageChannel.emit(ChatEvent.MessageEvent.DeletedEvent(dialogId, it))
            }
            // A message counts as an update only if its id was already recorded for this dialog
            // through updateChannel.
            val isUpdate = messageIdsByDialog[dialogId]?.contains(chatMessage.id) == true
            if (isUpdate) {
                messageChannel.emit(ChatEvent.MessageEvent.UpdatedEvent(dialogId, chatMessage))
            } else {
                // The id is recorded through updateChannel instead of directly, so a second copy
                // of the same id arriving before that collector runs is still treated as new.
                updateChannel.emit(ChatUpdate.Add(dialogId, chatMessage.id))
                messageChannel.emit(ChatEvent.MessageEvent.CreatedEvent(dialogId, chatMessage))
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
