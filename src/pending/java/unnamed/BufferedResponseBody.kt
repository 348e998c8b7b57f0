/*
 * Builds an HttpResponse that copies status, version, times and headers from another response but
 * serves its content from an in-memory byte array.
 */
package unnamed

private class BufferedResponseBody(
    override val call: SavedHttpCall,
    body: ByteArray,
    origin: HttpResponse
) : HttpResponse() {
    private val job = Job()
    override val status: HttpStatusCode
    override val version: HttpProtocolVersion
    override val requestTime: GMTDate
    override val responseTime: GMTDate
    override val headers: Headers
    override val coroutineContext: CoroutineContext
    override val content: ByteReadChannel

    init {
        status = origin.status
        version = origin.version
        requestTime = origin.requestTime
        responseTime = origin.responseTime
        headers = origin.headers
        // The plus replaces the origin's Job element with this response's own Job.
        coroutineContext = origin.coroutineContext + job
        content = ByteReadChannel(body)
    }
}
