/*
 * Calls the operator's transform for one value with the collector as receiver, inside the
 * coroutine that TransformLatestCollector launches.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun <T, R> transformLatestInner(
    flow: ChannelFlowTransformLatest<T, R>,
    collector: FlowCollector<R>,
    value: T
) {
    flow.transform(collector, value)
}
