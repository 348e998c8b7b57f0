/*
 * Combines the flows' latest values through a three-argument transform and emits each result to
 * the caller's collector.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class CombineFlow(
    private val flows: Array<Flow<Any?>>,
    private val transform: suspend (Any?, Any?, Any?) -> Any?,
) : Flow<Any?> {

    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Only the first three values reach the transform, so this needs at least three flows, and
        // any extra flows still trigger emissions.
        val combine11 = combine(*flows) { transform(it[0], it[1], it[2]) }
        combine11.collect(collector)
    }
}
