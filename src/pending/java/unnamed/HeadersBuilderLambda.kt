/*
 * Fills a Ktor HeadersBuilder, appending the given headers first and then those from the config
 * provider.
 */
package unnamed

import io.ktor.http.HeadersBuilder
import unnamed.StringValues

class HeadersBuilderLambda(
    private val headers: StringValues,
    private val config: ConfigProvider,
) : (HeadersBuilder) -> Unit {
    override fun invoke(headersBuilder: HeadersBuilder) {
        headers.forEach(HeaderAppender(headersBuilder))
        config.headers().forEach(HeaderAppender(headersBuilder))
    }
}
