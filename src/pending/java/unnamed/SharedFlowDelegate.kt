package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Flow view of a readable state that forwards collection straight to the upstream.
 */
class SharedFlowDelegate<T>(val upstream: ReadableState<T>) : ReadableState<T>, Flow<T>, FlowFusion<T> {
    override fun fuse(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): Flow<T> {
        // these settings need no extra channel, so this flow is returned as is
        if ((capacity == 0 || capacity == -3) && onBufferOverflow == BufferOverflow.SUSPEND) {
            return this;
        }
        // Any other capacity or overflow policy wraps this flow in a channel-based operator.
        return ChannelFlowOperatorImpl(capacity, context, onBufferOverflow, this);
    }

    override suspend fun collect(collector: FlowCollector<T>) {
        this.upstream.collect(collector);
    }
}
