/*
 * Continuation that runs a suspending block once: the first resume runs block with itself as
 * continuation, a resume after suspension returns the result, and any later resume throws.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class SuspendBlockRunner(
    completion: Continuation<*>,
    context: CoroutineContext?,
    val block: (Continuation<Any?>) -> Any?
) : ContinuationImpl(completion as Continuation<Any?>, context) {
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        return when (label) {
            0 -> {
                label = 1
                // Failed results are rethrown before any work proceeds.
                throwOnFailure(result)
                block(this)
            }
            1 -> {
                label = 2
                throwOnFailure(result)
                result
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
