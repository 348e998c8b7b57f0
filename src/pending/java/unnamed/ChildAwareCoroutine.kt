package unnamed

import kotlinx.coroutines.flow.internal.ChildCancelledException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * ChildCancelledException from a child is absorbed, so that child ending does not cancel this
 * scope.
 */
internal class ChildAwareCoroutine<T>(
    uCont: Continuation<T>,
    context: CoroutineContext
) : ScopeCoroutine<T>(uCont, context) {
    /**
     * A child's cancellation counts as handled; any other failure goes to [cancelWithCause].
     */
    override fun handleChildException(e: Throwable): Boolean =
        (e is ChildCancelledException) || cancelWithCause(e)
}
