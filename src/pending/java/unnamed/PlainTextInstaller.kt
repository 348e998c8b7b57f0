/*
 * Prepares a request body before handing it on through next. Accept-Charset is filled in from the
 * plugin if the request lacks it. A String body whose content type is missing or text/plain is
 * wrapped in TextContent with a charset. Any other body returns without calling next.
 */
package unnamed

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.charset
import io.ktor.http.content.TextContent
import io.ktor.http.contentType
import io.ktor.http.withCharset

internal class PlainTextInstaller(private val plugin: PlainTextPlugin) {

    suspend fun install(context: HttpRequestBuilder, content: Any, next: suspend (Any) -> Unit) {
        val result = context.headers

        // The header is filled only when absent, so a caller's own Accept-Charset is kept.
        if (result[HttpHeaders.AcceptCharset] == null) {
            result[HttpHeaders.AcceptCharset] = plugin.acceptCharset
        }

        if (content !is String) return

        val contentTypeOrNull = context.contentType()
        // A String body sent as application/json returns here and next is not called.
        if (contentTypeOrNull != null && contentTypeOrNull.contentType != ContentType.Text.Plain.contentType) return
        var contentType = contentTypeOrNull ?: ContentType.Text.Plain

        // A charset given in the request's content type wins. For plain text/plain, the plugin's
        // charset is added.
        val charset = contentTypeOrNull?.charset() ?: plugin.charset
        contentType = contentType.withCharset(charset)

        val newContent = TextContent(content, contentType)

        next(newContent)
    }
}
