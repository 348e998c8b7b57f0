/*
 * Applies HttpTimeout settings to one outgoing request in the client pipeline. Per-request timeout
 * values take precedence, and plugin-wide defaults fill any gaps. When a finite request timeout
 * results, a coroutine in the client's scope cancels the request's execution context once it
 * elapses.
 */
package unnamed

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.isWebsocket
import io.ktor.util.pipeline.PipelineContext
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun PipelineContext<Any, HttpRequestBuilder>.HttpTimeoutInstallCoroutine(
    plugin: HttpTimeout,
    client: HttpClient
) {
    val isWebSocket = context.url.protocol.isWebsocket()
    // WebSocket requests get no timeouts here at all.
    if (isWebSocket) return

    var configuration = context.getCapabilityOrNull(HttpTimeout)
    // A capability is created only when the plugin defines at least one default to copy in.
    if (configuration == null &&
        (plugin.requestTimeoutMillis != null ||
            plugin.connectTimeoutMillis != null ||
            plugin.socketTimeoutMillis != null)
    ) {
        configuration = HttpTimeout.HttpTimeoutCapabilityConfiguration()
        context.setCapability(HttpTimeout, configuration)
    }

    configuration?.apply {
        connectTimeoutMillis = connectTimeoutMillis ?: plugin.connectTimeoutMillis
        socketTimeoutMillis = socketTimeoutMillis ?: plugin.socketTimeoutMillis
        requestTimeoutMillis = requestTimeoutMillis ?: plugin.requestTimeoutMillis

        // Long.MAX_VALUE means no request timeout
        val requestTimeout = requestTimeoutMillis ?: plugin.requestTimeoutMillis
        if (requestTimeout == null || requestTimeout == Long.MAX_VALUE) return@apply

        val executionContext = context.executionContext
        val killer = client.launch {
            delay(requestTimeout)
            val cause = HttpRequestTimeoutException(context)
            executionContext.cancel(cause.message!!, cause)
        }
        // Stops the watchdog when the request finishes first, so it does not linger for the full
        // timeout.
        context.executionContext.invokeOnCompletion { killer.cancel() }
    }
}
