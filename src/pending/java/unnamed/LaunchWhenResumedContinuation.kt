/*
 * Runs the block on the main immediate dispatcher through StateAtLeastBlock, with the owner's
 * lifecycle and RESUMED as the threshold, and suspends until that finishes.
 */
package unnamed

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LaunchWhenResumedContinuation(
    val lifecycleOwner: LifecycleBoundScope,
    val block: suspend CoroutineScope.() -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val lifecycle = lifecycleOwner.lifecycle()
        withContext(
            Dispatchers.Main.immediate,
            StateAtLeastBlock(lifecycle, Lifecycle.State.RESUMED, block, null)
        )
    }
}
