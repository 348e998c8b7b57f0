package unnamed

import kotlinx.coroutines.flow.StateFlow

/** The chats with the drivers of the account's orders. */
interface DialogsManager {
    /** The loaded chats, one per order. */
    val dialogs: StateFlow<List<ChatDialog>>
}
