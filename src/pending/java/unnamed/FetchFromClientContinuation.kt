@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Holds the resume point in label and the resume value in result for
 * EntrancesServiceImpl.fetchFromClient.
 */
internal final class FetchFromClientContinuation(
    val service: EntrancesServiceImpl,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Result<Any?> = Result.success(null)

    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Save the result from coroutine suspension
        this.result = result
        // Mark the continuation as resumed before re-entering the suspending function
        label = label or Int.MIN_VALUE
        // Passes this object back so fetchFromClient continues from label rather than starting
        // over.
        return EntrancesServiceImpl.fetchFromClient(service, this)
    }
}
