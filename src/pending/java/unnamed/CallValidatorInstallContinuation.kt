package unnamed

/**
 * Sends the request, validates the response of the resulting call and hands the call back.
 */
class CallValidatorInstallContinuation(val validator: HttpCallValidator) :
    suspend (Sender, HttpRequestBuilder) -> HttpClientCall {
    /**
     * Validation runs only after the request has been sent. If validateResponse throws, the call
     * is never handed back to the caller.
     */
    override suspend fun invoke(sender: Sender, context: HttpRequestBuilder): HttpClientCall {
        val call = sender.execute(context)
        HttpCallValidator.validateResponse(validator, call.response)
        return call
    }
}
