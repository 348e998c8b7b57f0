/*
 * A Flow whose collect runs the given transform inside a fresh coroutineScope, so collect returns
 * only after every child coroutine the transform launches has finished, and a failing child
 * cancels the rest and rethrows from collect.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StateFlowCollector(private val transform: suspend CoroutineScope.(FlowCollector<Any?>) -> Unit) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        coroutineScope { transform(collector) }
    }
}
