/*
 * An HttpResponse built from a call and its HttpResponseData, taking context, status, version,
 * request and response times and headers from that data once at construction.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

class ViewConfig(call: HttpClientCall, responseData: HttpResponseData) : HttpResponse() {

    override val call: HttpClientCall = call

    override val coroutineContext: CoroutineContext = responseData.callContext

    override val status: w32 = responseData.statusCode

    override val version: w22 = responseData.version

    override val requestTime: gt1 = responseData.requestTime

    override val responseTime: gt1 = responseData.responseTime

    /**
     * A body that is not a bz falls back to bz.Empty.
     */
    override val content: bz = when (val body = responseData.body) {
        is bz -> body
        else -> bz.Empty
    }

    override val headers: zx1 = responseData.headers
}
