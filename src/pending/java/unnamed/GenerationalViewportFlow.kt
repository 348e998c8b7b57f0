/*
 * For one load direction, returns the hint flow tagged with a generation after checking and
 * updating that direction's load state under the holder's mutex. A direction already at
 * NotLoading.COMPLETE yields an empty flow. Otherwise any state that is not an error is reset to
 * INCOMPLETE before hints are read.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class GenerationalViewportFlow(
    val loadType: LoadDirection,
    val snapshot: PageSnapshot
) : suspend (FlowCollector<GenerationalHint>, Int) -> Unit {
    override suspend fun invoke(collector: FlowCollector<GenerationalHint>, generation: Int) {
        val holder = snapshot.stateHolder
        val mutex = holder.mutex
        // The lock covers only the state check and update, and the finally block releases it even
        // on the early empty-flow return.
        mutex.lock(null)
        val hints: Flow<GenerationalHint> = run {
            try {
                val state = holder.state
                if (state.sourceLoadStates.get(loadType) == LoadState2.NotLoading.COMPLETE) {
                    return@run flowOf<GenerationalHint>()
                }
                if (state.sourceLoadStates.get(loadType) !is LoadState2.Error) {
                    state.sourceLoadStates.set(loadType, LoadState2.NotLoading.INCOMPLETE)
                }
            } finally {
                mutex.unlock(null)
            }
            // Generation 0 receives every hint, while any later generation skips the first hint
            // the handler emits.
            val source = snapshot.hintHandler.hintsFor(loadType).drop(if (generation == 0) 0 else 1)
            GenerationalHintFlow(source, generation)
        }
        collector.emitAll(hints)
    }
}
