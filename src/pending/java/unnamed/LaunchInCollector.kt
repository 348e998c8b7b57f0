/*
 * Collects flow into NoOpCollector.INSTANCE, ignoring the scope argument, and returns only once
 * the flow completes.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class LaunchInCollector(val flow: Flow<Any?>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(NoOpCollector.INSTANCE)
    }
}
