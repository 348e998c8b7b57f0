/*
 * Pairs an untyped response value with the response type it is expected to have.
 */
package unnamed

data class HttpResponseContainer(
    val expectedType: ResponseTypeInfo,
    val response: Any
)
