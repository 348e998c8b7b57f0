/*
 * A response transformer that acts only when the body is still a raw ByteChannel and the caller
 * expects some other type. It picks the registrations whose matcher contains the response's
 * content type and tries their converters in order, using the first non-null result. That
 * converted value then replaces the body through proceedWith.
 */
package unnamed

import java.nio.charset.Charset

class ContentNegotiationInstallLambda(
    private val plugin: ContentNegotiation
) {
    suspend operator fun invoke(pipeline: PipelineContext<HttpResponseContainer, HttpClientCall>, body: HttpResponseContainer) {
        val info = body.expectedType
        val response = body.response
        if (response !is ByteChannel) return
        if (info.type == ByteChannel::class) return
        // A response without a content type is left as it is.
        val contentType = ResponseHelpers.contentType(pipeline.context.response) ?: return
        val plugin = this.plugin.registrations.filter { registration ->
            registration.contentTypeMatcher.contains(contentType)
        }
        if (plugin.isEmpty()) return
        var convertedResponse: Any? = null
        for (registration in plugin) {
            val converter = registration.converter
            // First supported charset from Accept-Charset; "*" or no match keeps the default one
            var charset: Charset = TextCharsets.defaultCharset
            val acceptedCharsets = CommonHelpers.parseHeaderValue(
                pipeline.context.request.headers.get("Accept-Charset")
            ).sortedWith(HeaderValueComparator())
            // Sorted values are tried in order: if the first one is "*", the default charset is
            // kept even when a later value names a supported charset.
            for (headerValue in acceptedCharsets) {
                val name = headerValue.value
                if (name == "*") break
                if (Charset.isSupported(name)) {
                    charset = Charset.forName(name)
                    break
                }
            }
            convertedResponse = converter.convertStream(charset, info, response)
            if (convertedResponse != null) break
        }
        // No converter produced a value, so the body stays a ByteChannel.
        if (convertedResponse == null) return
        pipeline.proceedWith(HttpResponseContainer(info, convertedResponse))
    }
}
