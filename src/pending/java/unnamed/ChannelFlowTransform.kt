/*
 * A channel-backed flow operator that re-emits its upstream flow unchanged, with its own buffer
 * capacity, context and overflow policy. Fusing with more channel operators creates a copy with
 * the new settings over the same upstream. Dropping channel operators returns the upstream itself.
 */
package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class ChannelFlowTransform<T>(
    capacity: Int,
    context: CoroutineContext,
    onBufferOverflow: BufferOverflow,
    flow: Flow<T>,
) : FlowOperator<T, T>(capacity, context, onBufferOverflow, flow) {

    /**
     * Convenience form that leaves the coroutine context empty.
     */
    constructor(
        flow: Flow<T>, capacity: Int, onBufferOverflow: BufferOverflow
    ) : this(capacity, EmptyCoroutineContext, onBufferOverflow, flow)

    override fun create(
        context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow
    ): ChannelFlow<T> {
        return ChannelFlowTransform(capacity, context, onBufferOverflow, flow)
    }

    override fun dropChannelOperators(): Flow<T> {
        return flow
    }

    override suspend fun collectUpstream(collector: FlowCollector<T>) {
        flow.collect(collector)
    }

}
