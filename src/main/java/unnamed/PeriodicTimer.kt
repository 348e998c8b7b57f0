/*
 * The wait comes before each action, so runs start periodMs plus the action's own running time
 * apart. Cancelling the returned job stops the loop at its next delay or isActive check.
 */
package unnamed

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Runs an action every period until its job is cancelled. */
object PeriodicTimer {
    /** The first run comes one period after the start. */
    fun launchPeriodicAsync(scope: CoroutineScope, periodMs: Long, name: String, action: () -> Unit): Job =
        scope.launch(CoroutineName(name)) {
            while (isActive) {
                delay(periodMs)
                action()
            }
        }
}
