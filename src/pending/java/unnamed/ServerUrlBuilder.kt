/*
 * Returns a URL builder block for HTTPS on port 443, with a fixed path prefix and an encoded API
 * segment.
 */
package unnamed

fun URLBuilderWithParams(apiSegment: String): UrlBuilder.(UrlBuilder) -> Unit = {
    protocol = UrlProtocol.HTTPS
    host = "api.example"
    port = 443
    encodedPathSegments = listOf("apim", "v1", "ru", apiSegment).map { it.encodeUrlPathPart() }
}
