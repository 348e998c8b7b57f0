/*
 * Every helper here sends a POST with a map body. They differ in which client they use (a fresh
 * default client, one built for a timeout, or the receiver itself), in whether they check the
 * status, and in whether they decode the body. apiCall is the only one that both checks the status
 * and decodes the body, as a TelsaNixJson of the reified type. request checks the status but
 * leaves decoding to the caller, and the rest check nothing themselves.
 */
package unnamed

import com.calrarex.webapi.internal.TelsaNixJson
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse

/*
 * The request helpers under the names the request objects call them by. Each sends through a
 * HttpClient from ApiClient2 and, except apiCall, returns the raw response, which the caller checks
 * with ApiClient2.throwIfError before reading the body. Bodies are sent as JSON (HttpClients).
 */

/** Checks the status as ApiClient2's HttpResponse.throwIfError does, for callers that pass the response. */
suspend fun ApiClient2.throwIfError(response: HttpResponse): HttpResponse = response.throwIfError()

/** A new authorized client (ApiClient2.createDefaultRequest) each time it is read. */
val ApiClient2.client: HttpClient get() = createDefaultRequest()

/** POSTs params to the firm's urlPart and returns the checked envelope. */
suspend inline fun <reified T> ApiClient2.apiCall(urlPart: String, params: Map<String, Any?>): TelsaNixJson<T> =
    throwIfError(createDefaultRequest().post(buildUrl(urlPart)) { setBody(params) }).body()

/** POSTs requestBody to url with the default authorized client. */
suspend fun ApiClient2.httpRequest(url: String, requestBody: Map<String, Any?>): HttpResponse =
    createDefaultRequest().post(url) { setBody(requestBody) }

/** POSTs params as a JSON object to path, relative to the client's base URL. */
suspend fun HttpClient.wrapPostRequest(path: String, params: Map<String, Any?>): HttpResponse =
    post(path) { setBody(params) }

/**
 * Delegates to Ktor's post with a builder. Unlike wrapPostRequest, the caller sets the body and
 * any headers in block.
 */
suspend fun HttpClient.postRequest(url: String, block: HttpRequestBuilder.() -> Unit): HttpResponse = post(url, block)

/** The POST body of PaymentsClient's requests; every caller passes kind 0, a JSON object of args. */
class RequestBody(val kind: Int, val args: Map<String, Any?>)

/**
 * Only args becomes the body; kind plays no part in the request that is sent.
 */
suspend fun HttpClient.post(url: String, requestBody: RequestBody): HttpResponse = post(url) { setBody(requestBody.args) }

/** Runs block with a client that waits requestTimeout seconds, and returns its checked response. */
suspend fun ApiClient2.request(requestTimeout: Int, block: suspend HttpClient.() -> HttpResponse): HttpResponse =
    throwIfError(createRequest(requestTimeout).block())
