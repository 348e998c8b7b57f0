/*
 * Sends the message through the chat session inside withContext(hn.a), resuming the caller once it
 * completes.
 */
package unnamed

import kotlinx.coroutines.withContext

suspend fun ChatViewModel.sendMessage(message: String): Unit = withContext(hn.a) {
    chatSession.sendMessage(message)
}
