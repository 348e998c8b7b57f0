/*
 * Content comes either from a URL sent with extra HTTP headers, or from an inline data string with
 * an optional base URL.
 */
package unnamed

sealed class ContentSource {
    data class Url(val url: String, val additionalHttpHeaders: Map<String, String>) : ContentSource()
    data class Data(val data: String, val baseUrl: String?) : ContentSource()
}
