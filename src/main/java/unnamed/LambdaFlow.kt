/*
 * A ChannelFlow whose producer runs a stored suspend block against the channel's ProducerScope, so
 * whatever the block sends becomes the flow's emissions.
 */
package unnamed

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlin.coroutines.CoroutineContext

@OptIn(InternalCoroutinesApi::class)
open class LambdaFlow<T>(
    private val block: suspend ProducerScope<T>.() -> Unit,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {
    /**
     * Fusing operators such as buffer or flowOn call this to get a copy with a new context,
     * capacity or overflow policy but the same block.
     */
    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): ChannelFlow<T> = LambdaFlow(block, context, capacity, onBufferOverflow)

    override suspend fun collectTo(scope: ProducerScope<T>) = block(scope)

    override fun toString(): String = "block[$block] -> ${super.toString()}"
}
