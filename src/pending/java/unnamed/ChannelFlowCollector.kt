/*
 * Produces the flow's channel in the given scope and forwards its values into the collector
 * through emitAllImpl.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal class ChannelFlowCollector(private val channel: FlowCollector<Any?>, private val flow: ChannelFlow<Any?>) {
	suspend fun invokeSuspend(scope: CoroutineScope) { emitAllImpl(channel, flow.produceImpl(scope), true) }
}
