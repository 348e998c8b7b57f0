/*
 * Bridges a result callback to a coroutine: onResult resumes the wrapped continuation with the
 * delivered QueryResult.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

private class ContinuationListener(continuation: SuspendedContinuation<QueryResult>) : ResultCallback {
    private val continuation: Continuation<QueryResult> = continuation

    override fun onResult(result: QueryResult) {
        continuation.resume(result)
    }
}
