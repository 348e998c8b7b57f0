/*
 * Declares the contract an open dialog chat fulfils and the two change types built on it.
 * ChatListEvent reports message content, either as whole messages or as removed ids, while
 * ChatMessageUpdate reports list positions for an adapter. It also provides chat-wide aliases, an
 * IO dispatcher and a debug logger whose message lambda is always run before Logger.d is called.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

/** An open chat of one dialog: its messages and the client's sending. */
interface ChatSession {
    val dialogId: String

    /** How the dialog's messages change while the session is open. */
    val events: Flow<ChatListEvent>

    /** The dialog's messages, oldest first (none if they can't be read). */
    suspend fun currentMessages(): List<ChatSubscriber>

    /** Sends message as the client's; it shows as waiting until sent. */
    suspend fun sendMessage(message: String)
}

/** A change of a session's messages. */
sealed class ChatListEvent {
    class Added(val messages: List<ChatMessage>) : ChatListEvent()
    class Updated(val messages: List<ChatMessage>) : ChatListEvent()
    /**
     * Removal needs only ids, so the removed messages themselves are not carried.
     */
    class Removed(val ids: List<Int>) : ChatListEvent()
}

/** A message in a chat session. */
typealias ChatSubscriber = ChatMessage

/** Who writes in a chat session: the signed-in client. */
typealias ChatStorage = MessageSender

/** The chat sessions' dispatcher. */
val ChatDispatcher = Dispatchers.IO

/** Logs the message made by message at debug level. */
fun logd(message: () -> String) = Logger.d(message())

/** How the chat list's messages changed, for its adapter. */
sealed class ChatMessageUpdate {
    object Reset : ChatMessageUpdate()
    class Inserted(val position: Int) : ChatMessageUpdate()
    class Removed(val position: Int) : ChatMessageUpdate()
    class Moved(val fromPosition: Int, val toPosition: Int) : ChatMessageUpdate()
}
