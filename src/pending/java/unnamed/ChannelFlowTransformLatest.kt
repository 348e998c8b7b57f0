/*
 * Flow operator whose collection runs inside a coroutineScope, so collecting it finishes only
 * after every launched transform has completed. A Ref created for each collection holds the Job of
 * the transform now running. TransformLatestCollector reads and replaces that Job on each upstream
 * value, cancelling and joining the old transform before launching the next one.
 */
package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Runs [transform] for each upstream value, cancelling the transform
 * still running for the previous value.
 */
class ChannelFlowTransformLatest<T, R>(
    val transform: suspend FlowCollector<R>.(value: T) -> Unit,
    flow: Flow<T>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : TransformFlow<T, R>(capacity, context, onBufferOverflow, flow) {
    /**
     * Rebuilds the operator with new channel settings but the same transform and upstream, so
     * fusion with other operators keeps this behaviour.
     */
    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ) = ChannelFlowTransformLatest(transform, flow, context, capacity, onBufferOverflow)

    override suspend fun flowCollect(collector: FlowCollector<R>) {
        coroutineScope {
            // Starts empty, so the first upstream value has nothing to cancel; it is shared only
            // with this collection's collector.
            val previousFlow = Ref.ObjectRef<Job?>()
            flow.collect(TransformLatestCollector(previousFlow, this, this@ChannelFlowTransformLatest, collector))
        }
    }
}
