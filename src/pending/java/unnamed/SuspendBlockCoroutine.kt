/*
 * Holds a suspend block together with a value, a state and a current continuation. suspendWith
 * stores the caller's continuation and value, hands that continuation to t9.A0 and returns
 * COROUTINE_SUSPENDED. resumeWith clears the continuation and keeps the result in state. Its
 * coroutine context is always empty.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.CoroutineSingletons

class SuspendBlockCoroutine<T, R>(
    value: Unit,
    var block: suspend cs0<*, *>.(Any?) -> Any?
) : cs0<T, R>(), Continuation<R> {

    var value: Any? = value
    var state: Any = bs0.a
    var continuation: Continuation<Any?>? = this as Continuation<Any?>


    override fun suspendWith(value: Unit, continuation: ScopeContinuation): CoroutineSingletons {
        this.continuation = continuation
        this.value = value
        return CoroutineSingletons.COROUTINE_SUSPENDED.also {
            t9.A0(continuation)
        }
    }

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    override fun resumeWith(result: Result<R>) {
        this.continuation = null
        this.state = result
    }
}
