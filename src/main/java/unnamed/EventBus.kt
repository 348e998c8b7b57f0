/*
 * Wraps a socket.io client. Stream names gathered by subscribe are bound to the listener at
 * connect(), connection events map to SocketClientEvent values, and emit sends raw arguments.
 */
package unnamed

import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket

/**
 * The firm socket's client on socket.io: each stream subscribed before connect() reaches the
 * event listener with its name and first argument as text; connection changes reach the event
 * handler. Creating it does not connect.
 */
class EventBus(dest: String) {
    /**
     * forceNew gives this bus its own connection manager instead of sharing one with other sockets
     * for the same address.
     */
    private val socket: Socket = IO.socket(dest, IO.Options.builder().setForceNew(true).build())
    private val streams = mutableListOf<String>()
    private var eventListener: ((String, String) -> Unit)? = null
    private var eventHandler: ((SocketClientEvent) -> Unit)? = null

    fun subscribe(streamName: String) {
        streams += streamName
    }

    /**
     * The handlers read these fields when an event arrives, so a listener set after connect()
     * still receives later events.
     */
    fun setEventListener(listener: (String, String) -> Unit) {
        eventListener = listener
    }

    fun setEventHandler(handler: (SocketClientEvent) -> Unit) {
        eventHandler = handler
    }

    fun connect() {
        streams.forEach { name ->
            socket.on(name) { args -> eventListener?.invoke(name, args.firstOrNull()?.toString().orEmpty()) }
        }
        socket.on(Socket.EVENT_CONNECT) { eventHandler?.invoke(SocketClientEvent.SocketClientEventConnect) }
        // The connect error's first argument, if there is one, becomes the RuntimeException
        // message; with none, the message is null.
        socket.on(Socket.EVENT_CONNECT_ERROR) { args ->
            eventHandler?.invoke(SocketClientEvent.ConnectionError(RuntimeException(args.firstOrNull()?.toString())))
        }
        socket.on(Socket.EVENT_DISCONNECT) { eventHandler?.invoke(SocketClientEvent.SocketClientEventDisconnect) }
        socket.io().on(Manager.EVENT_RECONNECT_ATTEMPT) { eventHandler?.invoke(SocketClientEvent.SocketClientEventReconnecting) }
        socket.connect()
    }

    /** Closes the connection and stops its reconnecting; the listeners are dropped. */
    fun disconnect() {
        // Listeners are removed first, so the disconnect below does not reach the event handler.
        socket.off()
        socket.io().off()
        socket.disconnect()
    }

    fun emit(eventName: String, data: Array<out Any>) {
        socket.emit(eventName, *data)
    }
}
