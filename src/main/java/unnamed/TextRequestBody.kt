/*
 * Encodes a string once into Ktor outgoing content, using the content type's charset or UTF-8 when
 * it names none. The same bytes give both the body and its length.
 */
package unnamed

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.charset
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.core.toByteArray

internal class TextRequestBody(
    private val text: String,
    override val contentType: ContentType
) : OutgoingContent.ByteArrayContent() {
    private val bytes = text.toByteArray(contentType.charset() ?: Charsets.UTF_8)
    override val contentLength: Long get() = bytes.size.toLong()
    override val status: HttpStatusCode? = null
    override fun bytes(): ByteArray = bytes
    override fun toString(): String {
        // Shows at most the first 30 characters of the text.
        return "TextContent[$contentType] \"${text.take(30)}\""
    }
}
