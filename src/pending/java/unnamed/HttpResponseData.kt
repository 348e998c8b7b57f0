/*
 * Holds a received HTTP response's status, request time, headers, version, body channel and call
 * context.
 */
package unnamed

public class HttpResponseData(
    public val statusCode: HttpStatus,
    public val requestTime: Timestamp,
    public val headers: Headers2,
    public val version: HttpVersion,
    public val body: ByteChannel,
    public val callContext: Store
) {
    /**
     * Taken from timestampOf(null) when the object is constructed.
     */
    public val completion: Timestamp = timestampOf(null)

    /**
     * Prints only the status code; headers and body are left out.
     */
    override fun toString(): String {
        return "HttpResponseData=(statusCode=$statusCode)"
    }
}
