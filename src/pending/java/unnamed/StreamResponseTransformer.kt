/*
 * Turns a streamed HTTP response body into a blocking InputStream. Nothing is stored unless the
 * body is a ByteChannel and the caller expects an InputStream.
 */
package unnamed

import java.io.InputStream
import kotlinx.coroutines.Job

suspend fun StreamResponseTransformer(pipeline: ContextualSubject<HttpResponseContainer, HttpClientCall>, response: HttpResponseContainer) {
    val expectedType = response.expectedType

    val content = response.response
    if (content !is ByteChannel) return

    if (expectedType.type == InputStream::class) {

        // The call's Job is passed along, which ties the reading stream to the lifetime of the
        // request.
        val parameters = pipeline.context.coroutineContext[Job]

        val downloadingStream = ChannelInputStream(content, parameters)
        val clientCall = pipeline.context

        val inputStream = object : InputStream() {
            override fun read(): Int {
                return downloadingStream.read()
            }

            override fun available(): Int {
                return downloadingStream.available()
            }

            override fun read(b: ByteArray, offset: Int, length: Int): Int {
                return downloadingStream.read(b, offset, length)
            }

            // Closing the stream also completes the call's response, so readers must close the
            // stream to finish the call.
            override fun close() {
                super.close()
                downloadingStream.close()
                HttpResponses.complete(clientCall.response)
            }
        }

        // The new container keeps the original expected type, but its body is now the adapter
        // stream.
        val downloadResponse = HttpResponseContainer(expectedType, inputStream)
        pipeline.store(downloadResponse)
    }
}
