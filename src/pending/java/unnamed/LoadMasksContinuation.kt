/*
 * Holds the resume state for the suspending loadMasksSuspend call, storing the resumed result and
 * re-entering that function with itself.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LoadMasksContinuation(
    val service: PhoneNumberServiceImpl,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var savedService: PhoneNumberServiceImpl? = null
    var result: Any? = null
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return PhoneNumberServiceImpl.loadMasksSuspend(service, this)
    }
}
