/*
 * Stand-in for the taxi firm's server: the firm's "client_mobile" API
 * (/api/client_mobile/v1/{lang}/...) and the firm directory (services/get/available), which the
 * app reaches at the same prefix. It listens on 127.0.0.1, keeps its state in memory, answers in
 * the app's envelope {status, id, data, message} with the JSON names of the app's own reply models,
 * and "sends" SMS by printing them (an SMS gateway stand-in) and keeping them in smsOutbox. The same
 * server answers as the address parser too (PARSER_PATHS, AddressSearch.kt); main() starts a second one
 * for that on its own port.
 * Start it alone with main() (README), or in-process with StubServer.start(0) in tests.
 */
package stub.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.descriptors.SerialDescriptor
import stub.appconfig.AppConfigServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.format.DateTimeFormatter
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** A refused request: answered with HTTP [httpStatus] and the error envelope carrying [id]. */
class StubError(val httpStatus: Int, val id: Int, message: String) : Exception(message)

/** Refuses a request as bad (HTTP 400) with [message], the envelope carrying [id]. */
fun refuse(message: String, id: Int = ERROR_BAD_REQUEST): Nothing = throw StubError(400, id, message)

/** How the firm server writes a moment (bonus operations, chat messages). */
val TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

/** [size] random bytes as lowercase hex digits (session tokens, card ids). */
fun SecureRandom.hex(size: Int): String = ByteArray(size).also(::nextBytes).joinToString("") { "%02x".format(it) }

/** [values] under every key of the model [descriptor] describes, the keys without a value as null. */
fun everyKey(descriptor: SerialDescriptor, values: Map<String, JsonElement>): JsonObject =
    JsonObject((0 until descriptor.elementsCount).map(descriptor::getElementName).associateWith { values[it] ?: JsonNull })

/** One call: its language segment, all parameters (query, form or JSON body) and the caller. */
class StubRequest(val lang: String, val params: Map<String, String>, val account: Account?) {
    fun param(name: String): String =
        params[name]?.takeIf { it.isNotBlank() } ?: refuse("Parameter '$name' is required")

    fun optional(name: String): String? = params[name]

    /** The signed-in account of a route registered with auth = true. */
    fun account(): Account = account ?: throw StubError(401, ERROR_NOT_AUTHORIZED, "Not authorized")
}

const val ERROR_BAD_REQUEST = -1
const val ERROR_WRONG_CODE = -2
const val ERROR_BAD_SIGNATURE = -3
const val ERROR_NOT_AUTHORIZED = -7

class StubServer private constructor(private val http: HttpServer, private val executor: ExecutorService, socketPort: Int) {
    val port: Int get() = http.address.port

    private val outbox = CopyOnWriteArrayList<String>()

    /** Every SMS text delivered, as "<phone>: <text>", oldest first. */
    val smsOutbox: List<String> get() = outbox.toList()

    private class Route(val auth: Boolean, val id: Int, val handler: (StubRequest) -> JsonElement)

    private val routes = HashMap<String, Route>()

    val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    // Before the firms: their settings name its pages.
    val pages = Pages(this)
    val firms = FirmDirectory(this)
    val accounts = Accounts(this)
    /** The firm's socket (FirmSocket.kt): the firms' ws_port and the client proxy. */
    val socket = FirmSocket(accounts, socketPort)
    val catalog = OrderCatalog(this)
    val favoriteAddresses = FavoriteAddresses(this)
    val currentOrders = CurrentOrders(this)
    val promo = Promo(this)
    val bonuses = Bonuses(this)
    val payments = Payments(this)
    val pricing = Pricing(this)
    val chat = Chat(this)
    val addressHistory = AddressHistory(this)
    val addressSearch = AddressSearch(this)
    /** The pages the client proxy fetches (ClientProxyPages.kt). */
    val clientProxy = ClientProxyPages(addressSearch).also { socket.pages = it::answer }
    val news = News(this)
    val driverLists = DriverLists(this)
    val helpTopics = HelpTopics(this)
    val history = History(this)

    /**
     * Registers [path] (relative to /api/client_mobile/v1/{lang}/); auth routes need the auth header.
     * [id] is the envelope's status id of a reply that went through (1 "accepted" for the promo setters).
     */
    fun route(path: String, auth: Boolean = false, id: Int = 0, handler: (StubRequest) -> JsonElement) {
        routes[path] = Route(auth, id, handler)
    }

    /** SMS gateway stand-in: prints the text and keeps it in smsOutbox. */
    fun sendSms(phone: String, text: String) {
        outbox.add("$phone: $text")
        println("SMS to $phone: $text")
    }

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
        socket.stop()
    }

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            dispatch(exchange).let { (id, data) -> 200 to envelope(id, data) }
        } catch (e: StubError) {
            e.httpStatus to error(e.id, e.message)
        } catch (e: Exception) {
            500 to error(ERROR_BAD_REQUEST, e.toString())
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(exchange: HttpExchange): Pair<Int, JsonElement> {
        if (exchange.requestMethod != "GET" && exchange.requestMethod != "POST")
            throw StubError(405, ERROR_BAD_REQUEST, "Method ${exchange.requestMethod} is not allowed")
        // /api/client_mobile/v1/{lang}/{path}; the address parser's paths (PARSER_PATHS) are routed whole.
        val uriPath = exchange.requestURI.path
        val rest = if (PARSER_PATHS.any { uriPath.startsWith(it) }) "-" + uriPath else uriPath.removePrefix(PREFIX)
        val lang = rest.substringBefore('/')
        val path = rest.substringAfter('/', "").trim('/')
        val route = routes[path] ?: throw StubError(404, ERROR_BAD_REQUEST, "Unknown method '$path'")
        val params = HashMap<String, String>()
        exchange.requestURI.rawQuery?.let { params.putAll(decodeForm(it)) }
        params.putAll(decodeBody(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
        val account = if (route.auth) {
            accounts.byToken(exchange.requestHeaders.getFirst("auth"))
                ?: throw StubError(401, ERROR_NOT_AUTHORIZED, "Session expired, sign in again")
        } else null
        return route.id to route.handler(StubRequest(lang, params, account))
    }

    /** A JSON object body, else a form body; nested JSON values are kept as their JSON text. */
    private fun decodeBody(body: String): Map<String, String> {
        val text = body.trim()
        if (text.startsWith("{")) {
            val obj = json.parseToJsonElement(text) as JsonObject
            return obj.filterValues { it !is JsonNull }
                .mapValues { (_, v) -> if (v is JsonPrimitive) v.content else v.toString() }
        }
        return if (text.contains('=')) decodeForm(text) else emptyMap()
    }

    private fun decodeForm(text: String): Map<String, String> = text.split('&')
        .filter { it.isNotEmpty() }
        .associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun envelope(id: Int, data: JsonElement) = buildJsonObject {
        put("status", "success")
        put("id", id)
        put("data", data)
        put("message", JsonNull)
    }

    private fun error(id: Int, message: String?) = buildJsonObject {
        put("status", "error")
        put("id", id)
        put("message", message)
    }

    companion object {
        const val PREFIX = "/api/client_mobile/v1/"

        /** Where the address parser (address_parser_url) answers, relative to its base URL. */
        val PARSER_PATHS = listOf("/api/search/", "/api/debug/")

        /**
         * Starts the server on 127.0.0.1:[port] and its socket on [socketPort]; port 0 takes a free
         * port (see [port], socket.port).
         */
        fun start(port: Int = 0, socketPort: Int = 0): StubServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            // One thread: requests run one at a time, so the in-memory state needs no locks.
            val executor = Executors.newSingleThreadExecutor { Thread(it, "stub-server").apply { isDaemon = true } }
            val server = StubServer(http, executor, socketPort)
            http.createContext(PREFIX) { server.handle(it) }
            PARSER_PATHS.forEach { path -> http.createContext(path) { server.handle(it) } }
            http.createContext(Pages.PREFIX) { server.pages.handle(it) }
            http.executor = executor
            http.start()
            return server
        }
    }
}

fun main(args: Array<String>) {
    val server = StubServer.start(args.getOrNull(0)?.toInt() ?: 8095, socketPort = 8004)
    println("Stand-in firm server on http://127.0.0.1:${server.port}${StubServer.PREFIX}{lang}/ (directory: services/get/available)")
    println("Stand-in firm socket and client proxy on ${server.socket.url} (the firms' ws_port, client_proxy_url)")
    val parser = StubServer.start(args.getOrNull(1)?.toInt() ?: 8002)
    println("Stand-in address parser on http://127.0.0.1:${parser.port}/ (api/search/ll)")
    val appConfig = AppConfigServer.startBundled(8016)
    println("Stand-in app-config server on ${appConfig.url} (the bundled texts and languages)")
    Thread.currentThread().join()
}
