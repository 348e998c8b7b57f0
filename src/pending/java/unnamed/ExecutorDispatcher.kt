package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.scheduling.BlockingContext
import kotlinx.coroutines.scheduling.DefaultScheduler
import kotlin.coroutines.CoroutineContext

// Runs blocks as blocking tasks on the default scheduler; yields use tail dispatch.
internal object ExecutorDispatcher : CoroutineDispatcher() {
    /**
     * Every block is marked blocking, so the scheduler may add threads rather than starve CPU
     * work.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        DefaultScheduler.dispatchWithContext(block, BlockingContext, false)
    }

    /**
     * Same path as dispatch but with tail dispatch set for yields.
     */
    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        DefaultScheduler.dispatchWithContext(block, BlockingContext, true)
    }
}
