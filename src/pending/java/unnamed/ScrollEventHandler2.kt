/*
 * For each event, launches a coroutine in the owner's scope that runs handleEvent, so invoke
 * returns without waiting.
 */
package unnamed

import kotlinx.coroutines.launch

class ScrollEventHandler2(val owner: EventOwner) : Function1<SocketClientEvent, Unit> {
    override fun invoke(event: SocketClientEvent) {
        owner.scope.launch {
            handleEvent(owner, event)
        }
    }
}
