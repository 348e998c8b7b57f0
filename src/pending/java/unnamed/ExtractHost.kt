/*
 * Reads the password part of a parsed URL's raw text: null when there is none, empty when it is
 * empty, otherwise sliced from the string.
 */
package unnamed

class ExtractHost(
    private val urlHolder: ParsedUrl
) : LambdaBase(0),
    Function0<String?> {
    override fun invoke(): String? {
        val password = urlHolder.password
        val result = when {
            password == null -> null
            password.isEmpty() -> ""
            else -> {
                // text after the ':' that follows "scheme://user", up to '@'
                val startIndex =
                    urlHolder.urlString.indexOf(
                        ':',
                        urlHolder.protocol.name.length + 3
                    ) + 1
                val endIndex = urlHolder.urlString.indexOf('@')
                urlHolder.urlString.substring(startIndex, endIndex)
            }
        }
        return result
    }
}
