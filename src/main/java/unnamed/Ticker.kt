/*
 * Repeats a block on a named coroutine: it waits initialDelay, then loops block and delay while
 * active. Each wait starts when the block returns, so runs are period ms plus the block's own time
 * apart.
 */
package unnamed

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object Ticker {
    /** Runs block in scope after initialDelay ms, then every period ms until cancelled. */
    fun startTimer(scope: CoroutineScope, initialDelay: Long, period: Long, name: String, block: suspend () -> Unit): Job =
        scope.launch(CoroutineName(name)) {
            delay(initialDelay)
            while (isActive) {
                block()
                delay(period)
            }
        }
}
