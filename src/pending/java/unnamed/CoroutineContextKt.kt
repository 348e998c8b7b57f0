/*
 * Merges coroutine contexts while rewriting ErrorResult elements, adds a default dispatcher for
 * new coroutines, and finds the UndispatchedCoroutine that should record a context and result by
 * walking caller stack frames.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

fun CoroutineContext.mergeContexts(
    context: CoroutineContext,
    interceptor: Boolean
): CoroutineContext {
    val leftExceptionHandler = fold(false, AnyMatchAccumulator)
    val rightExceptionHandler = context.fold(false, AnyMatchAccumulator)
    // Without a flag on either side, plain plus is enough, and right elements replace left ones
    // with the same key.
    if (!leftExceptionHandler && !rightExceptionHandler) {
        return this + context
    }
    var rightContext = context
    // Elements found on both sides are merged and taken out of the right context
    val remaining = fold<CoroutineContext>(EmptyCoroutineContext) { ctx, element ->
        if (element !is ErrorResult) {
            ctx + element
        } else {
            val other = rightContext[element.key]
            if (other == null) {
                // Left-only ErrorResult elements are converted with toPlain when interceptor is
                // true, and kept as they are otherwise.
                ctx + if (interceptor) element.toPlain() else element
            } else {
                rightContext = rightContext.minusKey(element.key)
                ctx + element.unwrapped()
            }
        }
    }

    // ErrorResult elements still in the right context are converted with toPlain.
    if (rightExceptionHandler) {
        rightContext = rightContext.fold<CoroutineContext>(EmptyCoroutineContext) { ctx, element ->
            ctx + if (element !is ErrorResult) element else element.toPlain()
        }
    }
    // Right elements are added last, so they win on any shared key.
    return remaining + rightContext
}

fun CoroutineScope.newCoroutineContext(context: CoroutineContext): CoroutineContext {
    val combined = coroutineContext.mergeContexts(context, true)
    // Adds Dispatchers.Default when no interceptor is present, unless the context is Default
    // itself.
    return if (combined !== Dispatchers.Default && combined[ContinuationInterceptor] == null)
        combined + Dispatchers.Default else combined
}

fun Continuation<*>.undispatchedCompletion(context: CoroutineContext, result: Any?): UndispatchedCoroutine<*>? {
    if (this !is CoroutineStackFrame) return null
    // Returns null without a stack frame or UndispatchedMarker; the receiver frame is never taken
    // as the completion.
    if (context[UndispatchedMarker] == null) return null
    var frame: CoroutineStackFrame = this
    var completion: UndispatchedCoroutine<*>? = null
    // Walk the caller frames until a dispatched continuation or the end of the chain
    while (frame !is DispatchedContinuation<*>) {
        frame = frame.callerFrame ?: break
        if (frame is UndispatchedCoroutine<*>) {
            completion = frame
            break
        }
    }
    completion?.contextValue?.set(context to result)
    return completion
}
