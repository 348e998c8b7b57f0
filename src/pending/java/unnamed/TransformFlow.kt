/*
 * Base for channel flows that transform an upstream flow: subclasses implement flowCollect, and
 * collect chooses how to run it. With OPTIONAL_CHANNEL capacity, collection runs inline. It runs
 * directly when adding the flow's context changes nothing, or through an undispatched context
 * switch when the dispatcher is the same. Every other case falls back to ChannelFlow's collect.
 * collectTo wraps the channel scope as a collector for flowCollect.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

abstract class TransformFlow<S, T>(
    capacity: Int,
    context: CoroutineContext,
    onBufferOverflow: BufferOverflow,
    val upstream: Flow<S>
) : ChannelFlow<T>(context = context, capacity = capacity, onBufferOverflow = onBufferOverflow) {

    abstract suspend fun flowCollect(collector: FlowCollector<T>)

    final override suspend fun collect(collector: FlowCollector<T>) {
        return if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = coroutineContext
            val newContext = collectContext + context
            if (newContext == collectContext) {
                return flowCollect(collector)
            }
            // Same dispatcher: switch context without dispatching
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                // Collectors already of these types are passed as they are; any other collector is
                // wrapped together with the caller's original context for emission.
                val wrapped = if (collector is FlowCollectorWrapper || collector is CollectorMarker)
                    collector else EmitContextCollector(collector, collectContext)

                withContextUndispatched(
                    newContext,
                    emitContext = wrapped,
                    threadContextElements = threadContextElements(newContext),
                    block = CollectUndispatchedSuspendLambda(this)
                )
                Unit
            } else super.collect(collector)
        } else super.collect(collector)
    }

    final override suspend fun collectTo(scope: ChannelContinuation<T>) =
        flowCollect(FlowCollectorWrapper(scope))

    override fun toString(): String = "$upstream -> ${super.toString()}"
}
