/*
 * A two-argument suspend lambda that answers whether its first argument is
 * Recomposer.State.ShutDown. The file-wide suppression lets it reach internal coroutine and
 * Compose members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.runtime.Recomposer
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class RecomposerJoinCoroutine(completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var state: Any? = null;

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return this.state === Recomposer.State.ShutDown;
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // create makes a fresh instance with p1 stored in state, and that instance runs at once.
        // It never suspends, so the Boolean comes back directly.
        return (create(p1, p2 as Continuation<*>) as RecomposerJoinCoroutine).invokeSuspend(Result.success(Unit));
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine: RecomposerJoinCoroutine = RecomposerJoinCoroutine(completion as Continuation<Any?>);
        coroutine.state = value;
        return coroutine as Continuation<Unit>;
    }
}
