/*
 * Keeps the suspended state of an execute call on HttpStatement. Resuming stores the result and
 * re-enters execute with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ExecuteContinuation<T>(
    val client: HttpStatement,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var spilledFirst: Any? = null
    var spilledSecond: Any? = null
    var result: Any? = null
    var label: Int = 0

    // Resumes execute with this continuation.
    override fun invokeSuspend(value: Result<Any?>): Any? {
        result = value
        // Sets the sign bit of label and keeps its lower bits unchanged.
        label = label or Int.MIN_VALUE
        return client.execute(null, this)
    }
}
