/*
 * Decodes a response body that arrives as a byte channel into a String, in the response charset,
 * when the caller expects a String.
 */
package unnamed

import io.ktor.client.call.HttpClientCall
import unnamed.HttpResponseContainer
import io.ktor.http.charset
import io.ktor.http.contentType
import io.ktor.util.pipeline.PipelineContext
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readText
import java.nio.charset.Charset

public suspend fun PipelineContext<HttpResponseContainer, HttpClientCall>.plainTextTransform(
    response: HttpResponseContainer,
    responseCharsetFallback: Charset,
) {
    val info = response.expectedType
    val body = response.response

    // Other expected types or body forms leave the pipeline subject unchanged.
    if (info.type != String::class || body !is ByteReadChannel) return

    val realBody = body.readRemaining()
    val contentType = context.response.contentType()
    // A missing Content-Type header or charset parameter falls back to responseCharsetFallback.
    val charset = contentType?.charset() ?: responseCharsetFallback

    proceedWith(HttpResponseContainer(info, realBody.readText(charset)))
}
