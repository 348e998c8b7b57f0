/*
 * Continuation state for DriversServiceImpl.loadFromApi. On resumption it stores the result, sets
 * the sign bit of label and calls loadFromApi again with itself.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DriversLoadFromApiContinuation(
    private val service: DriversServiceImpl,
    continuation: Continuation<Any?>
) : ContinuationImpl(continuation) {

    var label = 0

    var owner: DriversServiceImpl? = null

    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return service.loadFromApi(null, this)
    }

}
