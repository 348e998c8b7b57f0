/*
 * Stand-in for the firm's socket (part of the firm server's stand-in, see StubServer.kt): a
 * socket.io server (io.socket socket.io-server, Engine.IO v4 / Socket.IO v5, hosted in Jetty with
 * polling and websocket) on 127.0.0.1 that the app's io.socket client reaches at the firm's ws_port.
 * A client names its account by the `auth` event (the session token first); the server then pushes
 * to that account's clients what the firm's side does: orders as they move on (CurrentOrders.moveOn),
 * price changes, chat messages, badges and script commands (push). The client proxy socket
 * (client_proxy_url) connects here too, with its token and conf in the handshake (proxyClients).
 */
package stub.server

import io.socket.engineio.server.EngineIoServer
import io.socket.engineio.server.EngineIoServerOptions
import io.socket.engineio.server.EngineIoWebSocket
import io.socket.socketio.server.SocketIoServer
import io.socket.socketio.server.SocketIoSocket
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.eclipse.jetty.ee10.servlet.ServletContextHandler
import org.eclipse.jetty.ee10.servlet.ServletHolder
import org.eclipse.jetty.ee10.websocket.server.JettyWebSocketServlet
import org.eclipse.jetty.ee10.websocket.server.JettyWebSocketServletFactory
import org.eclipse.jetty.ee10.websocket.server.config.JettyWebSocketServletContainerInitializer
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.server.ServerConnector
import org.eclipse.jetty.websocket.api.Callback
import org.eclipse.jetty.websocket.api.Session
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

class FirmSocket(private val accounts: Accounts, port: Int) {
    /** A connected client of the firm socket: its account's phone once it sent `auth`. */
    private class Client(val socket: SocketIoSocket) {
        @Volatile var phone: String? = null
    }

    // socket.io-server is not thread-safe: every call into it holds this lock.
    private val lock = Any()
    private val clients = CopyOnWriteArrayList<Client>()
    private val proxies = CopyOnWriteArrayList<Map<String, String>>()
    private val engineIo = EngineIoServer(EngineIoServerOptions.newFromDefault().setPingInterval(5_000).setPingTimeout(5_000))
    private val socketIo = SocketIoServer(engineIo)
    private var jetty: Server = startJetty(port)

    /** The port it listens on (the firms' ws_port). */
    val port: Int get() = (jetty.connectors.first() as ServerConnector).localPort

    /** Where the app reaches it (the client_proxy_url setting's form). */
    val url: String get() = "http://127.0.0.1:$port/"

    /** The phones of the accounts whose clients are connected and signed in by `auth`. */
    val connectedPhones: List<String> get() = clients.filter { it.socket.isConnected }.mapNotNull { it.phone }

    /** The handshake queries (platform, protocol, versionCode, osCode) of the client proxy sockets connected. */
    val proxyClients: List<Map<String, String>> get() = proxies.toList()

    /** How the client proxy answers a page request (StubServer hands it ClientProxyPages). */
    @Volatile
    var pages: (org.json.JSONObject) -> Array<Any> = { arrayOf("No pages", org.json.JSONObject.NULL) }

    init {
        socketIo.namespace("/").on("connection") { args ->
            val socket = args[0] as SocketIoSocket
            if (socket.initialQuery["protocol"] == "client") {
                proxies += socket.initialQuery
                socket.on("disconnect") { proxies.remove(socket.initialQuery) }
                // A page request: (request JSON, ack) answered (error, page).
                socket.on("request") { request ->
                    val ack = request.last() as SocketIoSocket.ReceivedByLocalAcknowledgementCallback
                    ack.sendAcknowledgement(*pages(request[0] as org.json.JSONObject))
                }
                return@on
            }
            val client = Client(socket)
            clients += client
            // auth: (token, "true", "true", "true"); the token names the account.
            socket.on("auth") { auth -> client.phone = accounts.byToken(auth.firstOrNull()?.toString())?.phone }
            socket.on("disconnect") { clients.remove(client) }
        }
    }

    /**
     * Sends [event] with [args] to the clients signed in as [phone], or to every client when null.
     * The app reads each event's first argument as text (JSON of its model, a number, a command).
     */
    fun push(phone: String?, event: String, vararg args: Any) = synchronized(lock) {
        clients.filter { phone == null || it.phone == phone }.forEach { it.socket.send(event, *args) }
    }

    /**
     * Drops every connection as a network loss does (stops listening and listens again on the same
     * port); the dropped clients are no longer counted as connected, those that come back sign in
     * again.
     */
    fun drop() {
        val was = port
        jetty.stop()
        synchronized(lock) { clients.clear() }
        jetty = startJetty(was)
    }

    fun stop() {
        jetty.stop()
        engineIo.shutdown()
    }

    private fun startJetty(port: Int): Server {
        val server = Server()
        val connector = ServerConnector(server).also { it.host = "127.0.0.1"; it.port = port }
        server.addConnector(connector)
        val context = ServletContextHandler().also { it.contextPath = "/" }
        JettyWebSocketServletContainerInitializer.configure(context, null)
        context.addServlet(ServletHolder(EngineIoServlet()), "/socket.io/*")
        server.handler = context
        server.start()
        return server
    }

    /** Polling requests go to Engine.IO; a websocket upgrade becomes an EngineIoWebSocket. */
    private inner class EngineIoServlet : JettyWebSocketServlet() {
        override fun configure(factory: JettyWebSocketServletFactory) {
            factory.setCreator { request, _ ->
                val query = request.queryString.orEmpty().split('&').filter { it.isNotEmpty() }
                    .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
                WebSocketConnection(query, request.headers)
            }
        }

        override fun doGet(req: HttpServletRequest, resp: HttpServletResponse) = handle(req, resp)
        override fun doPost(req: HttpServletRequest, resp: HttpServletResponse) = handle(req, resp)
        override fun doOptions(req: HttpServletRequest, resp: HttpServletResponse) = handle(req, resp)

        private fun handle(req: HttpServletRequest, resp: HttpServletResponse) = synchronized(lock) {
            engineIo.handleRequest(req, resp)
        }
    }

    private inner class WebSocketConnection(
        private val query: Map<String, String>,
        private val headers: Map<String, List<String>>,
    ) : EngineIoWebSocket(), Session.Listener.AutoDemanding {
        private var session: Session? = null

        override fun getQuery() = query
        override fun getConnectionHeaders() = headers
        override fun write(message: String) { session?.sendText(message, Callback.NOOP) }
        override fun write(message: ByteArray) { session?.sendBinary(ByteBuffer.wrap(message), Callback.NOOP) }
        override fun close() { session?.close() }

        override fun onWebSocketOpen(session: Session) {
            this.session = session
            synchronized(lock) { engineIo.handleWebSocket(this) }
        }

        override fun onWebSocketText(message: String) = synchronized(lock) { emit("message", message); Unit }

        override fun onWebSocketBinary(payload: ByteBuffer, callback: Callback) {
            val bytes = ByteArray(payload.remaining()).also(payload::get)
            synchronized(lock) { emit("message", bytes) }
            callback.succeed()
        }

        override fun onWebSocketClose(statusCode: Int, reason: String?) = synchronized(lock) { emit("close"); Unit }

        override fun onWebSocketError(cause: Throwable) = synchronized(lock) { emit("error", "write error", cause.message); Unit }
    }
}
