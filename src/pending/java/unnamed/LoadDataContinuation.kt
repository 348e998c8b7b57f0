@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation state of [AddressHistoryServiceImpl.loadData]. */
class LoadDataContinuation(
    private val service: AddressHistoryServiceImpl,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var result: Any? = null

    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        // The stored result is read back by loadData when it resumes from the current label.
        this.result = result
        // The sign bit marks this call as a resumption.
        label = label or Int.MIN_VALUE
        // Re-entering loadData with this same object lets it see the marked label and continue
        // instead of starting over.
        return service.loadData(this)
    }
}
