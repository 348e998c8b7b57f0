/*
 * Streaming outgoing body that reuses a response's Content-Length and media type and reads its
 * body as an InputStream on the IO dispatcher.
 */
package unnamed

import java.io.InputStream
import kotlinx.coroutines.Dispatchers

class StreamContent(
    response: HttpMessage,
    mediaType: MediaType?,
    private val body: Any?,
) : OutgoingBody.ChannelBody() {
    private val contentLength: Long?
    private val contentType: MediaType

    init {
        // A missing header leaves the length null, and a non-numeric value throws
        // NumberFormatException.
        contentLength = response.headers["Content-Length"]?.toLong()
        contentType = mediaType ?: MediaType.Default
    }

    override fun getContentLength(): Long? = contentLength

    override fun getContentType(): MediaType = contentType

    override fun readChannel(): ByteReadChannel =
        (body as InputStream).toReadChannel(context = Dispatchers.IO, pool = BytePools.Default)
}
