/*
 * Runs the producer block with a ProducerScopeImpl built from the given scope and channel.
 */
package unnamed

class ChannelProducerBlock<T>(private val channel: ChannelApi, private val block: suspend (ProducerScope<T>) -> Unit) {
    suspend operator fun invoke(scope: CoroutineScope) {
        block(ProducerScopeImpl<T>(scope, channel))
    }
}
