/*
 * Declares a Continuation that can be resumed by attempts that return a ResumeToken or null, with
 * cancellation handlers, cancellation and dispatcher-based resumption.
 */
package unnamed

import kotlin.coroutines.Continuation

public interface CancellableContinuation<in T> : Continuation<T> {
    public fun tryResume(value: T, idempotent: Any?): ResumeToken?

    public fun tryResumeWithException(exception: Throwable): ResumeToken?

    public fun initCancellability()

    public fun cancel(cause: Throwable?): Boolean

    /**
     * An overload taking a plain value plus an optional handler that receives the cancellation
     * cause.
     */
    public fun resumeWith(result: T, onCancellation: ((cause: Throwable) -> Unit)?)

    public fun tryResumeWithHandler(
        value: T,
        idempotent: LinkedNode.Operation?,
        onCancellation: ((cause: Throwable) -> Unit)?
    ): ResumeToken?

    public fun dispatchResume(
        dispatcher: Dispatcher,
        value: Unit
    )
}
