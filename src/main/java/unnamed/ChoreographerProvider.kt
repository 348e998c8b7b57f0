/*
 * Returns the Choreographer of whichever thread runs it, written as a two-argument suspend lambda
 * over a scope and a continuation. invoke builds a fresh instance bound to the caller's
 * continuation and runs its body at once, and that body never suspends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.view.Choreographer
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

internal class ChoreographerProvider(completion: Continuation<Any?>?) :
SuspendLambda(2, completion), Function2<CoroutineScope?, Continuation<Any?>?, Any?> {

    override fun invoke(
        s: CoroutineScope?,
        completion: Continuation<Any?>?
    ): Any? {
        val createdcontextContext = ChoreographerProvider(completion)
        return createdcontextContext.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failure handed in on resumption is rethrown here before the Choreographer is read.
        result.getOrThrow()
        return Choreographer.getInstance()
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ChoreographerProvider(completion as Continuation<Any?>)
    }
}
