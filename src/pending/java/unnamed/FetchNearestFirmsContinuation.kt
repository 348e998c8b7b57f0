/*
 * Continuation for the suspending ApiClient.fetchNearestFirms call: when resumed it keeps the
 * incoming result, sets the sign bit of resultFlags, and calls fetchNearestFirms again with zero
 * coordinates, no firmId and itself as completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class FetchNearestFirmsContinuation(
    val service: ApiClient,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var resultFlags = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit marks this continuation as resumed
        resultFlags = resultFlags or Int.MIN_VALUE
        return service.fetchNearestFirms(
            latitude = 0.0,
            longitude = 0.0,
            firmId = null,
            completion = this
        )
    }
}
