/*
 * Applies the suspending transform to each value and emits the result to the given collector,
 * suspending until both finish.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal class MapLatestCollector(
    private val transform: suspend (Any?) -> Any?
) : suspend (FlowCollector<Any?>, Any?) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Any?>, value: Any?) =
        collector.emit(transform(value))
}
