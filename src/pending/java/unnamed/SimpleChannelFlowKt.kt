/*
 * Builds a flow whose collection runs the block as a channel producer and forwards its items, then
 * wraps that flow with buffered.
 */
package unnamed

fun <T> simpleChannelFlow(block: suspend ProducerScope<T>.() -> Unit): Flow<T> {
    return CoroutineUtils.buffered(SimpleChannelFlow<T> {
        val collector = this
        CoroutineSupport.coroutineScope { ChannelFlowCollectTask(collector, block).invoke(this) }
    }, -2)
}
