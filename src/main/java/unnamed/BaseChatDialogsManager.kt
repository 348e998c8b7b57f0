package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import unnamed.DialogMessageRepository.MessageEvent

/**
 * The chats of the account's orders, one dialog each, built by dialogFactory and kept in step with
 * the repository's message events once the first dialog is loaded. A created message of anyone but
 * the current participant plays the chat sound.
 */
abstract class BaseChatDialogsManager(
    private val messages: DialogMessageRepository,
    private val dialogFactory: (String) -> ChatDialogItem?,
    private val participantProvider: () -> MessageSender?,
    private val chatAudioPlayer: ChatAudioPlayer,
) : DialogsManager {
    abstract override val dialogs: MutableStateFlow<List<ChatDialog>>

    private val scope = ContinuationResults.createScope(AppDispatchers.defaultLimit)

    // Started by the first loadDialog, after the subclass has set up dialogs.
    private val following by lazy {
        messages.events.onEach { event ->
            when (event) {
                is MessageEvent.CreatedEvent -> {
                    change(event.dialogId) { list -> list.filter { it.id != event.message.id } + event.message }
                    if (event.message.sender != currentParticipant()) chatAudioPlayer.play()
                }
                is MessageEvent.UpdatedEvent ->
                    change(event.dialogId) { list -> list.map { if (it.id == event.message.id) event.message else it } }
                is MessageEvent.DeletedEvent ->
                    change(event.dialogId) { list -> list.filter { it.id != event.message.id } }
            }
        }.launchIn(scope)
    }

    override fun currentParticipant(): MessageSender? = participantProvider()

    /** The dialogs shown on screen, whose messages of others are read. */
    private val visibleDialogs = mutableSetOf<String>()

    override suspend fun openChatSession(dialogId: String): ChatSession =
        object : AbstractChatSession(dialogId, messages, currentParticipant()) {}

    override suspend fun closeChatSession(session: ChatSession) {
        (session as? AbstractChatSession)?.close()
        setDialogVisible(session.dialogId, false)
    }

    override fun setDialogVisible(dialogId: String, visible: Boolean) {
        synchronized(visibleDialogs) { if (visible) visibleDialogs.add(dialogId) else visibleDialogs.remove(dialogId) }
        if (visible) change(dialogId) { it }
    }

    /**
     * Loads dialog dialogId with its messages into dialogs. One already there is kept unless reload;
     * with notify, a loaded dialog with unread messages plays the chat sound. A failed load (or a
     * factory that gives no dialog) leaves dialogs as they were.
     */
    suspend fun loadDialog(dialogId: String, reload: Boolean, notify: Boolean) {
        following
        if (!reload && dialogs.value.any { it.id == dialogId }) return
        val dialog = runCatching { dialogFactory(dialogId)?.load() }
            .onFailure { Logger.warn("Chat $dialogId not loaded", it) }
            .getOrNull() ?: return
        dialogs.update { list -> list.filter { it.id != dialogId } + dialog }
        if (notify && dialog.unreadCount > 0) chatAudioPlayer.play()
    }

    /** Changes the messages of dialog dialogId; events of dialogs not loaded are ignored. */
    private fun change(dialogId: String, messages: (List<ChatMessage>) -> List<ChatMessage>) {
        val read = synchronized(visibleDialogs) { dialogId in visibleDialogs }
        dialogs.update { list -> list.map { if (it.id == dialogId) it.copy(messages = messages(it.messages).let { if (read) it.readBy(currentParticipant()) else it }) else it } }
    }

    /** The messages with those of others than participant marked read. */
    private fun List<ChatMessage>.readBy(participant: MessageSender?) =
        map { if (it.sender != participant && it.status != ChatMessage.Status.Read) it.copy(status = ChatMessage.Status.Read) else it }
}
