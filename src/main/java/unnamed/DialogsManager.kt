/*
 * Declares chat access for the account's orders. Loaded chats come as a state flow, sessions are
 * opened and closed per dialog, and a dialog's visibility governs read marking.
 */
package unnamed

import kotlinx.coroutines.flow.StateFlow

/** The chats with the drivers of the account's orders. */
interface DialogsManager {
    /** The loaded chats, one per order. */
    val dialogs: StateFlow<List<ChatDialog>>

    /** Opens the chat of dialog dialogId (an order's id as text). */
    suspend fun openChatSession(dialogId: String): ChatSession

    suspend fun closeChatSession(session: ChatSession)

    /** The signed-in client, as the chats' messages name the sender. */
    fun currentParticipant(): MessageSender?

    /** While a dialog is shown, its messages of others are marked read as they come. */
    fun setDialogVisible(dialogId: String, visible: Boolean)
}
