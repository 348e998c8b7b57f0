/*
 * Snapshots the load states while holding the holder's lock and unlocks in finally even if the
 * snapshot throws. It emits one LoadStateUpdate after the lock is released, so emit never runs
 * under the lock.
 */
package unnamed

internal class PageEventFlowSuspend(val upstream: PageFetcherSnapshot<Any, Any>) {
    suspend fun invoke(collector: FlowCollector<Any?>) {
        val holder = upstream.l
        val lock = holder.lock
        lock.lock(null)
        val currentLoadStates = try {
            holder.state.loadStates.snapshot()
        } finally {
            lock.unlock(null)
        }
        collector.emit(PageEvent.LoadStateUpdate<Any>(currentLoadStates, null))
    }
}
