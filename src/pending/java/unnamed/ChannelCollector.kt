/*
 * Forwards the flow's items into the given producer scope, suspending while collectTo runs.
 */
package unnamed

class ChannelCollector(val flow: ChannelFlow<Any>) {
    suspend operator fun invoke(collector: ProducerScope<Any>) {
        flow.collectTo(collector)
    }
}
