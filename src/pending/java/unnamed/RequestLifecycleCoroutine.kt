/*
 * Runs the rest of the pipeline under a new job built from the call's job. A handler is registered
 * on the client's job and released once this new job completes.
 */
package unnamed

class RequestLifecycleCoroutine(private val client: HttpClient) {
    suspend fun ContextualSubject<*>.install() {

        // tie the request's job to the client's job
        val executionJob = JobImpl(getCall().executionJob)
        val clientJobHandle = client.coroutineContext[Job.Key]!!.invokeOnCompletion(ClientJobCompletionHandler(executionJob))
        executionJob.invokeOnCompletion(HandleDisposer(clientJobHandle))

        try {
            getCall().executionJob = executionJob
            proceed()
        } catch (cause: Throwable) {
            // A failure completes the job with its cause and is rethrown. The finally step
            // completes the job on the success path too.
            executionJob.completeExceptionally(cause)
            throw cause
        } finally {
            executionJob.complete()
        }
    }
}
