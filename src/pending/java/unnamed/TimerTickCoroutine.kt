package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/**
 * The first tick waits for the initial delay; later ticks are spaced by the period.
 */
internal suspend fun tick(timer: CoroutineTimerImpl, scope: CoroutineScope, flowCollector: FlowCollector<Unit>) {
    delay(timer.initialDelay)
    // Emit a tick and wait one period for as long as the owning scope is active
    while (scope.isActive) {
        flowCollector.emit(Unit)
        delay(timer.period)
    }
}
