/*
 * Runs every dispatched block at once on the calling thread; always reporting that dispatch is
 * needed sends each resumption through that inline path.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

object ImmediateDispatcher : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        block.run()
    }

    override fun isDispatchNeeded(context: CoroutineContext) = true
}
