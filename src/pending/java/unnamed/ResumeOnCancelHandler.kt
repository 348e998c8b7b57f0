/*
 * Completion handler that resumes its stored continuation with Unit, whatever Throwable or null it
 * receives.
 */
package unnamed

class ResumeOnCancelHandler(
    continuation: CancellableContinuationImpl<Unit>
) : (Throwable?) -> Unit {
    val continuation: CancellableContinuation<Unit> = continuation

    override fun invoke(thrown: Throwable?) {
        continuation.resumeWith(Result.success(Unit))
    }
}
