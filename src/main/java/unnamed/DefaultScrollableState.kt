/*
 * Adapts one delta-consuming function to Compose's ScrollableState, so both scroll blocks and raw
 * deltas go through consumeDelta, which returns how much of each delta it used. Scroll blocks run
 * under a MutatorMutex, so a new scroll of equal or higher priority cancels the one in progress.
 * The scrolling flag is true only while a block runs.
 */
package unnamed

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.coroutineScope

class DefaultScrollableState(val consumeDelta: (Float) -> Float) : ScrollableState {
    private val scrollScope = object : ScrollScope {
        override fun scrollBy(pixels: Float): Float = consumeDelta(pixels)
    }

    private val mutatorMutex = MutatorMutex()
    private val scrolling = mutableStateOf(false)

    override val isScrollInProgress: Boolean get() = scrolling.value

    override suspend fun scroll(
        scrollPriority: MutatePriority,
        block: suspend ScrollScope.() -> Unit
    ) = coroutineScope {
        mutatorMutex.mutateWith(scrollScope, scrollPriority) {
            scrolling.value = true
            try {
                block.invoke(scrollScope)
            } finally {
                // This is reset in finally so the flag also clears when a competing scroll cancels
                // the block.
                scrolling.value = false
            }
        }
    }

    /**
     * This call bypasses both the mutex and the scrolling flag, so raw deltas apply even while a
     * scroll block is running.
     */
    override fun dispatchRawDelta(delta: Float): Float = consumeDelta(delta)

}
