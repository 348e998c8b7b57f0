/*
 * Contract for starting work with a value and continuation, returning a coroutine marker.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons

abstract class ContinuationHandler<T> {
    abstract fun startSuspended(value: T, continuation: Continuation<*>): CoroutineSingletons
}
