/*
 * Resumes GoogleRouteProvider.request. It stores the result, sets the sign bit of stateFlags, and
 * calls request again, passing itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class GoogleRouteRequestContinuation(
    private val provider: GoogleRouteProvider,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var requestStage: GoogleRouteProvider? = null
    var resultValue: Any? = null
    var stateFlags: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // The Result wrapper is stored as it is, without unwrapping.
        resultValue = result
        // Sign bit marks the continuation as resumed for request()
        stateFlags = stateFlags or Int.MIN_VALUE
        return provider.request(null, null, this)
    }
}
