/*
 * Keeps the suspended state of findAccount. Resuming stores the result and calls findAccount again
 * with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FindAccountContinuation(
    val accountService: AccountServiceImpl,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var result: Any? = null
    var label: Int = 0

    // Resumes findAccount with this continuation.
    override fun invokeSuspend(value: Result<Any?>): Any? {
        result = value
        // Sets label's sign bit and leaves its lower bits unchanged.
        label = label or Int.MIN_VALUE
        return accountService.findAccount(this)
    }
}
