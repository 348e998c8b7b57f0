/*
 * Adapts a SendChannel into a FlowCollector, so each emitted value is sent to the channel.
 */
package unnamed

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

class FlowCollectorWrapper<T>(val delegate: SendChannel<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        delegate.send(value)
    }
}
