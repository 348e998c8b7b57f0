/*
 * Launches a producer coroutine that fills a channel, then forwards each received element to the
 * collector in arrival order.
 */
package unnamed

class ChannelFlowCollectTask<T>(private val collector: FlowCollector<T>, private val block: suspend (ProducerScope<T>) -> Unit) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val channel = CoroutineUtils.channel(0, null, 6)
        val job: Job = CoroutineBuilders.launch(
            scope, null, null, { ChannelProducerTask(
                channel,
                block
            ).invoke() }, 3
        )
        val it = ChannelImpl.Iterator(channel)
        // The loop runs until the iterator reports no more elements. Only after that is the
        // producer job cancelled.
        while (it.hasNext()) {
            collector.emit(it.next() as T)
        }
        job.cancel(null)
    }
}
