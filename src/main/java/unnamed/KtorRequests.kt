package unnamed

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.request.request as send
import io.ktor.client.request.url as setUrl

/*
 * ktor's request building under the names ResourcesClientImpl takes from this package: a request
 * is built first (request { ... }), then sent through a WebClient (execute) and its JSON reply read
 * (readTyped).
 */

/** A request set up by block, to be sent with execute. */
fun request(block: HttpRequestBuilder.() -> Unit): HttpRequestBuilder = HttpRequestBuilder().apply(block)

/** Sets the request's whole URL from urlString. */
fun HttpRequestBuilder.url(urlString: String) = setUrl(urlString)

/** Sends the request built with request { }; the reply's status is not checked. */
suspend fun WebClient.execute(builder: HttpRequestBuilder): HttpResponse = send(builder)

/** The reply's JSON body as T. */
suspend inline fun <reified T> HttpResponse.readTyped(): T = body()
