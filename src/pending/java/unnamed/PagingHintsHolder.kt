/*
 * Keeps one hint flow for prepend loads and one for append loads. Each flow replays its latest
 * hint to new collectors. Because the oldest hint is dropped on overflow, emitting never suspends.
 * Changes to both hint states and to the pending access hint run under one lock.
 */
package unnamed

import java.util.concurrent.locks.ReentrantLock

class PagingHintsHolder {
    val state = HintsPair()

    fun getHints(loadType: LoadType): MutableSharedFlow<PagingHint> {
        return when (loadType) {
            LoadType.PREPEND -> state.prependState.channel
            LoadType.APPEND -> state.appendState.channel
            else -> throw IllegalArgumentException("invalid load type for hints")
        }
    }

    inner class HintsPair {
        var pendingHint: PagingHint.Access? = null
        val prependState = HintState()
        val appendState = HintState()
        val activeGenerationLock = ReentrantLock()

        fun update(hint: PagingHint.Access?, block: (HintState, HintState) -> Unit) {
            activeGenerationLock.lock()
            try {
                // A null hint keeps the earlier pending hint, but block still runs.
                if (hint != null) {
                    pendingHint = hint
                }
                block(prependState, appendState)
            } finally {
                activeGenerationLock.unlock()
            }
        }
    }

    inner class HintState {
        var hint: PagingHint? = null
        val channel = MutableSharedFlow<PagingHint>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    }
}
