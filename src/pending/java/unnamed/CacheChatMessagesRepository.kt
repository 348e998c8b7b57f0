/*
 * Keeps an in-memory copy of each dialog's messages in front of a chat session, which also serves
 * as the remote repository. The first findAll or save for a dialog loads that dialog's full list
 * from the session, and later reads come from memory. A collector started in init applies the
 * session's message events to the same maps, and save patches in whatever the session returns.
 * Every map access holds the lock on messagesByChat, which the IO event collector and callers
 * share.
 */
package unnamed

import unnamed.DialogMessageRepository.MessageEvent

class CacheChatMessagesRepository(session: ChatSession) : DialogMessageRepository {
    private val delegate: DialogMessageRepository = session

    /**
     * Maps a dialog id to a map from message id to message; the same lock also guards cachedChats.
     */
    private val messagesByChat = HashMap<String, HashMap<Int, ChatMessage>>()

    /**
     * Dialogs whose list has already been loaded from the session; a missing or false entry means
     * not loaded yet.
     */
    private var cachedChats = HashMap<String, Boolean>()

    init {
        session.events.stateFlow.onEach {
            synchronized(messagesByChat) {
            when (it) {
                is MessageEvents.MessageSent -> {
                    getOrCreateMessages(it.message.dialogId)[it.message.id] = it.message
                }

                is MessageEvents.MessagesRead -> {
                    it.messages.forEach { message ->
                        getOrCreateMessages(message.dialogId)[message.id] = message
                    }
                }

                is MessageEvents.MessageEdited -> {
                    getOrCreateMessages(it.previousMessage.dialogId).remove(it.previousMessage.id)
                    getOrCreateMessages(it.newMessage.dialogId)[it.newMessage.id] = it.newMessage
                }

                is MessageEvents.MessagePinned -> {
                    getOrCreateMessages(it.message.dialogId).remove(it.message.id)
                    getOrCreateMessages(it.pinned.dialogId)[it.pinned.id] = it.pinned
                }

                is MessageEvents.MessageUnpinned -> {
                    // The entry is removed from the event's dialog and added to the message's own
                    // dialog, which may be a different one.
                    getOrCreateMessages(it.dialogId).remove(it.message.id)
                    getOrCreateMessages(it.message.dialogId)[it.message.id] = it.message
                }

                is MessageEvents.MessageDeleted -> {
                    getOrCreateMessages(it.message.dialogId).remove(it.message.id)
                }

                is MessageEvents.MessageMetaChanged -> {
                    getOrCreateMessages(it.message.dialogId).remove(it.message.id)
                    getOrCreateMessages(it.newMessage.dialogId)[it.newMessage.id] = it.newMessage
                }
                else -> {
                    // ignore
                }
            }
            }
        }.launchIn(CoroutineScope(Dispatchers2.IO))
    }

    private fun getOrCreateMessages(chatId: String): HashMap<Int, ChatMessage> {
        var messages = messagesByChat[chatId]
        if (messages == null) {
            messages = HashMap()
            messagesByChat[chatId] = messages
        }
        return messages
    }

    override fun getEvents(): Flow<MessageEvent> {
        return delegate.getEvents()
    }

    override suspend fun save(dialogId: String, message: ChatMessage): ChatMessage {
        cacheFromRemoteIfNeed(dialogId)
        val result = delegate.save(dialogId, message)
        synchronized(messagesByChat) {
            // Example: a message passed in with id 5 that comes back with id 9 leaves only key 9;
            // the ?. writes nothing when the dialog has no map.
            messagesByChat[dialogId]?.remove(message.id)
            messagesByChat[dialogId]?.put(result.id, result)
        }
        return result
    }

    override suspend fun findAll(dialogId: String): List<ChatMessage> {
        cacheFromRemoteIfNeed(dialogId)
        return synchronized(messagesByChat) { messagesByChat[dialogId].orEmpty().map { it.value } }
    }

    suspend fun cacheFromRemoteIfNeed(dialogId: String) {
        // The remote read runs outside the lock, so no lock is held across the suspending call.
        if (synchronized(messagesByChat) { cachedChats[dialogId] == true }) {
            return
        }
        HashMap(delegate.findAll(dialogId).associateBy { it.id }).apply {
            synchronized(messagesByChat) {
                // The loaded map replaces whatever events had already put in for this dialog;
                // associateBy keeps the last message for a repeated id.
                messagesByChat[dialogId] = this
                cachedChats[dialogId] = true
            }
        }
    }

}
