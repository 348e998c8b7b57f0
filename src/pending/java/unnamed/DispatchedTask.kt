/*
 * Runs a suspended continuation's resumption as a scheduled task: run takes the stored state,
 * chooses between cancellation, failure or success, and resumes the delegate's inner continuation
 * inside its context. Subclasses supply the delegate and takeState, and may override how a state
 * maps to a result or an exception. A throwable from this work, and one from the scheduler's
 * execute call afterward, are combined and reported to the coroutine exception handler.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal abstract class DispatchedTask<in T>(
    @JvmField public var resumeMode: Int
) : ScheduledTask() {
    internal abstract val delegate: Continuation<T>

    internal abstract fun takeState(): Any?

    internal open fun onCancellation(state: Any?, cause: CancellationException?) {}
    public final override fun run() {
        val taskScheduler = taskScheduler
        var fatalException: Throwable? = null
        try {
            val delegate = delegate as DispatchingContinuation<T>
            val continuation = delegate.continuation
            withContinuationContext(continuation, delegate.countOrElement) {
                val context = continuation.context
                val state = takeState() // NOTE: Must take state in any case, even if cancelled
                val exception = getExceptionOrNull(state)
                // Only the cancellable resume modes (1 and 2) look at the job
                val job = if (exception == null && (resumeMode == 1 || resumeMode == 2)) context[Job] else null
                // An inactive job wins over the state: onCancellation sees the state first, then
                // the continuation resumes with the job's cancellation cause.
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    onCancellation(state, cause)
                    continuation.resumeWithException(cause)
                } else {
                    if (exception != null) {
                        continuation.resumeWithException(exception)
                    } else {
                        continuation.resume(getSuccessfulResult(state))
                    }
                }
            }
        } catch (e: Throwable) {
            fatalException = e
        } finally {
            // Runs in finally so execute happens even when resumption threw; its own failure is
            // captured rather than thrown.
            val result = runCatching { taskScheduler.execute() }
            handleFatalException(fatalException, result.exceptionOrNull())
        }
    }

    @Suppress("UNCHECKED_CAST")
    public open fun <T> getSuccessfulResult(state: Any?): T =
        state as T

    public open fun getExceptionOrNull(state: Any?): Throwable? =
        (state as? ExceptionalResult)?.cause

    internal fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception === null && finallyException === null) return
        // When both failed, the scheduler's failure is attached as suppressed to the first
        // exception, which becomes the reported cause.
        if (exception !== null && finallyException !== null) {
            exception.addSuppressed(finallyException)
        }
        val cause = exception ?: finallyException!!
        CoroutineUtils.handleCoroutineException(
               delegate.context,
            WrappedError("Fatal exception in coroutines machinery for $this. " +
                    "Please read KDoc to 'handleFatalException' method and report this incident to maintainers", cause)
        )
    }

}
