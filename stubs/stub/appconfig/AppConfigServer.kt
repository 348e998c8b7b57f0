/*
 * Stand-in for the app-config server, where the app loads its interface texts and languages from
 * as it starts (ResourcesClientImpl): GET appconfigframework/resources/project and
 * appconfigframework/resources/availableLanguages, each answered in the envelope {id, status, data}.
 * It serves the project resources and languages it is given (project, languages: the JSON of
 * ProjectResources and of the language list), e.g. the app's bundled res/raw files (bundled()).
 * It listens on 127.0.0.1; start it alone with main() (README), or in-process with start(0, ...).
 */
package stub.appconfig

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AppConfigServer private constructor(
    private val http: HttpServer,
    private val executor: ExecutorService,
    /** The project's resources served, as JSON ({"features": [...]}). */
    @Volatile var project: String,
    /** The languages served, as a JSON list. */
    @Volatile var languages: String,
) {
    val port: Int get() = http.address.port

    /** The base URL to give the app (its appconfig_url setting). */
    val url: String get() = "http://127.0.0.1:$port"

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        val data = when (exchange.requestURI.path.removePrefix(PREFIX).trim('/')) {
            "project" -> project
            "availableLanguages" -> languages
            else -> null
        }
        val (status, body) = if (data != null) 200 to """{"id":0,"status":"success","data":$data}"""
        else 404 to """{"id":-1,"status":"error","data":null}"""
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val PREFIX = "/appconfigframework/resources/"

        /** The app's bundled project resources and languages (src/main/res/raw), read from the project's directory. */
        fun bundled(): Pair<String, String> =
            File("src/main/res/raw/appconfig_project.json").readText() to File("src/main/res/raw/appconfig_languages.json").readText()

        /** Starts the server on 127.0.0.1:[port] serving [project] and [languages]; port 0 takes a free port. */
        fun start(port: Int, project: String, languages: String): AppConfigServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val executor = Executors.newSingleThreadExecutor { Thread(it, "appconfig-stub").apply { isDaemon = true } }
            val server = AppConfigServer(http, executor, project, languages)
            http.createContext(PREFIX) { server.handle(it) }
            http.executor = executor
            http.start()
            return server
        }

        /** Starts it on [port] serving the app's bundled texts and languages. */
        fun startBundled(port: Int): AppConfigServer = bundled().let { (project, languages) -> start(port, project, languages) }
    }
}
