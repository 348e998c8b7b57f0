/*
 * Models the socket client's connection states as a sealed hierarchy: one error case carries a
 * throwable, and four singleton states stand for connect, connecting, disconnect and reconnecting,
 * each with a fixed toString for logging.
 */
package unnamed

sealed class SocketClientEvent {
    class ConnectionError(
        error: RuntimeException
    ) : SocketClientEvent() {
        /**
         * The constructor accepts only a RuntimeException, but the field exposes it as a
         * Throwable.
         */
        val error: Throwable = error

        override fun toString(): String = "SocketClientEvent.ConnectionError(error=$error)"
    }

    object SocketClientEventConnect : SocketClientEvent() {
        override fun toString(): String = "SocketClientEvent.Connect"
    }

    object SocketClientEventConnecting : SocketClientEvent() {
        override fun toString(): String = "SocketClientEvent.Connecting"
    }

    object SocketClientEventDisconnect : SocketClientEvent() {
        override fun toString(): String = "SocketClientEvent.Disconnect"
    }

    object SocketClientEventReconnecting : SocketClientEvent() {
        override fun toString(): String = "SocketClientEvent.Reconnecting"
    }
}
