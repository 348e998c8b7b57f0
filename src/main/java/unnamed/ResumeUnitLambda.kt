/*
 * Callback that ignores its argument and offers Unit to a channel without suspending.
 */
package unnamed

import kotlinx.coroutines.channels.SendChannel

class ResumeUnitLambda(private val continuation: SendChannel<Unit>) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        continuation.trySend(Unit)
    }

}
