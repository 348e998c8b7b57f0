/*
 * Cold flow emitting its one stored value, null included, to each collector, then completing.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ValueEmitter(
    private val value: Any?,
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        collector.emit(value = value)
    }
}
