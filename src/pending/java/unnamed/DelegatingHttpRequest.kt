/*
 * Implements HttpRequest by forwarding every property read to the wrapped delegate at access time,
 * so later changes in the delegate show through.
 */
package unnamed

/**
 * A simple [HttpRequest] delegate.
 */
class DelegatingHttpRequest(
    call: HttpClientCall,
    val delegate: HttpRequest
) : HttpRequest {

    override val body: StringValuesHolder
        get() = delegate.body
    override val headers: Store
        get() = delegate.headers
    override val attributes: Plugin
        get() = delegate.attributes
    override val method: HttpMethod
        get() = delegate.method
    override val url: Url
        get() = delegate.url
}
