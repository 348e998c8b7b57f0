/*
 * Both handlers launch a coroutine per call in the manager's scope, so stream messages and
 * connection events are handled there rather than on the caller's thread. Messages are routed by
 * stream name, and a name with no case is only logged with its text.
 */
package unnamed

import kotlinx.coroutines.launch

/**
 * Hands the firm socket's streams to the manager: orders, chat messages, the news and promo badges
 * and the server's script commands; takegadr has no reader here.
 */
class SocketEventListener(private val owner: SocketManagerImpl) : (String, String) -> Unit {
    override fun invoke(streamName: String, text: String) {
        owner.scope.launch {
            when (streamName) {
                "order" -> owner.handleOrderUpdate(text)
                "message" -> owner.handleChatMessage(text)
                // A count that is not a number reads as 0.
                "news_count" -> owner.newsCountFlow.value = text.toIntOrNull() ?: 0
                "promo_count" -> owner.getPromoCountFlow().value = text.toIntOrNull() ?: 0
                "jsr" -> owner.socketListener.execute(text)
                else -> Logger2.log("Socket $streamName: $text")
            }
        }
    }
}

/** Connection changes of the firm socket go to socketAuthCoroutine in the manager's scope. */
class SocketEventHandler(private val owner: SocketManagerImpl) : (SocketClientEvent) -> Unit {
    /**
     * Logged before launching, so the line is written on the caller's thread as soon as the event
     * arrives.
     */
    override fun invoke(it: SocketClientEvent) {
        Logger2.log("Socket event: $it")
        owner.scope.launch {
            socketAuthCoroutine(it, owner)
        }
    }
}
