/*
 * Returns the raw URL's query, which runs from after the first '?' up to the next '#'.
 */
package unnamed

internal class UrlQueryProvider(private val url: UrlData) : () -> String {

    override operator fun invoke(): String {
        val start = url.rawUrl.indexOf('?') + 1
        // Example: "a?x=1#f" gives "x=1", and a URL with no '?' gives an empty string.
        if (start == 0) return ""
        val end = url.rawUrl.indexOf('#', startIndex = start)

        return if (end == -1) {
            url.rawUrl.substring(start)
        } else {
            url.rawUrl.substring(start, end)
        }
    }
}
