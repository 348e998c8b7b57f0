/*
 * Holds a loaded chat and counts its unread messages. For example, three messages from another
 * sender, one of them Read, give an unreadCount of 2. ChatDialogItem puts off fetching the
 * messages until load is called.
 */
package unnamed

/**
 * One chat (an order's chat with its driver; id is the order id as text): its messages, oldest
 * first, as seen by participant.
 */
data class ChatDialog(val id: String, val messages: List<ChatMessage>, val participant: MessageSender?) {
    /** Messages of others that are not read yet. */
    val unreadCount: Int
        get() = messages.count { it.sender != participant && it.status != ChatMessage.Status.Read }
}

/** The dialog id of participant before its messages are loaded from repository. */
class ChatDialogItem(val id: String, private val repository: DialogMessageRepository, private val participant: MessageSender?) {
    /**
     * Fetches the messages on each call; the dialog takes this item's id and participant.
     */
    suspend fun load(): ChatDialog = ChatDialog(id, repository.getMessages(id), participant)
}
