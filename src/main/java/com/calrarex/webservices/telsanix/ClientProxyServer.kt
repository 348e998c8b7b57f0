/*
 * One shared socket and its handshake inputs live here as process-wide state. authToken, conf and
 * reconnecting must be set before connect, because connect reads them only while it builds the
 * options. Each connect replaces the earlier client, and request only sends while the current
 * client reports connected.
 */
package com.calrarex.webservices.telsanix

import io.socket.client.IO
import io.socket.client.Socket
import unnamed.EndpointProvider

/**
 * The client-proxy socket that SocketManagerImpl starts next to the firm socket, at the address of
 * the client_proxy_url setting; the device's auth token and Conf go in the handshake. Without the
 * setting it does not connect. ClientProxyHandler sends its page requests.
 */
object ClientProxyServer {
    var authToken: String? = null
    var conf: Conf? = null
    var reconnecting: Boolean = false
    val socket = ProxySocket()

    class Conf(val platform: String, val protocol: String, val versionCode: String, val osCode: String)

    class ProxySocket {
        private var client: Socket? = null

        fun connect() {
            // Without a client_proxy_url setting it returns before touching an existing client.
            val url = EndpointProvider.clientProxyUrl ?: return
            val c = conf
            // forceNew gives every connect a new manager; when conf is null the query is left
            // null.
            val options = IO.Options.builder()
                .setForceNew(true)
                .setReconnection(reconnecting)
                .setAuth(mapOf("token" to authToken.orEmpty()))
                .setQuery(c?.let { "platform=${it.platform}&protocol=${it.protocol}&versionCode=${it.versionCode}&osCode=${it.osCode}" })
                .build()
            // The old client is disconnected before it is replaced, so calling connect twice does
            // not leave the first socket running.
            client?.disconnect()
            client = IO.socket(url, options).connect()
        }

        fun disconnect() {
            client?.disconnect()
            client = null
        }

        /** Sends event with data, the proxy's answer going to onAnswer; false when not connected. */
        fun request(event: String, data: Any, onAnswer: (Array<out Any?>) -> Unit): Boolean {
            // A client that exists but has lost its connection counts as not connected, so nothing
            // is emitted and the caller gets false.
            val c = client?.takeIf { it.connected() } ?: return false
            c.emit(event, arrayOf(data), io.socket.client.Ack { args -> onAnswer(args) })
            return true
        }
    }
}
