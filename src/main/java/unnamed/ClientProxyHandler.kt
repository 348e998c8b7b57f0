/*
 * Turns the proxy socket's callback request into a suspending call capped at 15 seconds, served by
 * one shared handler. The request is serialized to JSON and sent as the request event; the
 * answer's first element decides failure and the second is the page. It also holds a page fetcher
 * that delegates to GeocoderHtmlClient and a decimal formatter fixed to Locale.ROOT.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.webservices.clientproxy.ClientProxyRequest
import com.calrarex.webservices.telsanix.ClientProxyServer
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Has the client proxy (the client_proxy_url socket) fetch a page: the request goes as the
 * "request" event, the proxy answers (error, page), an error text or null and the page's text.
 */
internal class ClientProxyHandler private constructor() {
    class Response(val response: String)

    /**
     * On timeout, withTimeout cancels the wait and throws TimeoutCancellationException to the
     * caller.
     */
    suspend fun sendRequest(request: ClientProxyRequest): Response = withTimeout(TIMEOUT_MILLIS) {
        suspendCancellableCoroutine { continuation ->
            val data = JSONObject(Json.encodeToString(ClientProxyRequest.serializer(), request))
            val sent = ClientProxyServer.socket.request("request", data) { answer ->
                val error = answer.getOrNull(0)?.takeUnless { it == JSONObject.NULL }
                // An answer that arrives after the wait was cancelled, for example by the timeout,
                // is ignored.
                if (!continuation.isActive) return@request
                if (error != null) continuation.resumeWithException(IllegalStateException("Client proxy: $error"))
                else continuation.resume(Response(answer.getOrNull(1)?.toString().orEmpty()))
            }
            // When request returns false, the call fails at once instead of waiting out the
            // timeout.
            if (!sent) continuation.resumeWithException(IllegalStateException("The client proxy is not connected"))
        }
    }

    companion object {
        private const val TIMEOUT_MILLIS = 15_000L
        private val instance = ClientProxyHandler()

        fun get(): ClientProxyHandler = instance
    }
}

/** The Yandex Maps pages, fetched through the client proxy (GeocoderHtmlClient). */
object YandexMapsClient {
    suspend fun requestPage(center: LatLng, zoom: Int): String = GeocoderHtmlClient.retrieve(center, zoom)
}

/** value with exactly digits decimals (a point, whatever the locale). */
fun toStrictDecimalDigits(digits: Int, value: Double): String = String.format(java.util.Locale.ROOT, "%.${digits}f", value)
