/*
 * Emits the event name and payload together as one Pair into the listener's events.
 */
package unnamed

class FlowSocketEmitContinuation(private val client: FlowSocketListener, private val event: String, private val payload: String) {
    suspend operator fun invoke() {
        client.events.emit(Pair(event, payload))
    }
}
