package unnamed

import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse

/*
 * The request helpers under the names the request objects call them by. Each sends through a
 * WebClient from ApiClient2 and returns the raw response, which the caller checks with
 * ApiClient2.throwIfError before reading the body.
 */

/** Checks the status as ApiClient2's HttpResponse.throwIfError does, for callers that pass the response. */
suspend fun ApiClient2.throwIfError(response: HttpResponse): HttpResponse = response.throwIfError()

/** POSTs params as a JSON object to path, relative to the client's base URL. */
suspend fun WebClient.wrapPostRequest(path: String, params: Map<String, Any?>): HttpResponse =
    post(path) { setBody(params) }
