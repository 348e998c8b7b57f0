/*
 * Logs each socket event, then handles it in a new coroutine on the client's scope, so invoke
 * returns before handling finishes.
 */
package unnamed

import kotlinx.coroutines.launch

class SocketEventHandler2(private val owner: SocketClient): (SocketClientEvent) -> Unit {
    override fun invoke(it: SocketClientEvent) {
        Logger2.log("Socket event: $it")
        owner.scope.launch {
            owner.handleSocketEvent(it)
        }
    }
}
