/*
 * Runs the producer block inside a child coroutine scope and then closes the channel. It passes
 * null after normal completion, or the caught throwable otherwise; that throwable is not rethrown.
 */
package unnamed

class ChannelProducerTask<T>(private val channel: ChannelApi, private val block: suspend (ProducerScope<T>) -> Unit) {
    suspend operator fun invoke() {
        var th: Throwable?
        try {
            CoroutineSupport.coroutineScope { ChannelProducerBlock(channel, block).invoke(this) }
            th = null
            channel.close(th)
        } catch (th2: Throwable) {
            th = th2
            channel.close(th)
        }
    }
}
