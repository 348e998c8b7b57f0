/*
 * Abstract HTTP response that is also a coroutine scope. It exposes the call, status, protocol
 * version, request and response times, and the body channel.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

abstract class HttpResponseBase : HttpResponseMarker, CoroutineScope {

    abstract val call: HttpClientCall
    abstract val status: HttpStatusCode
    abstract val version: HttpProtocolVersion

    /**
     * Produces text shaped as HttpResponse[url, status].
     */
    override fun toString(): String = buildString {
        append("HttpResponse[")
        append(this@HttpResponseBase.call.request.url)
        append(", ")
        append(this@HttpResponseBase.status)
        append("]")
    }

    abstract val requestTime: Timestamp

    abstract val content: ByteReadChannel

    abstract val responseTime: Timestamp
}
