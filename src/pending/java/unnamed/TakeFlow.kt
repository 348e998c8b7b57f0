/*
 * Passes through only the first value of the upstream flow, then stops collecting it. With limit
 * 1, the first value raises the counter to 1 and fails the check. That value is still emitted, and
 * an AbortFlowException then ends the upstream collection.
 */
package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.internal.AbortFlowException

internal class TakeFlow(private val flow: Flow<Any?>) : Flow<Any?> {
    private val limit: Int = 1

    override suspend fun collect(collector: FlowCollector<Any?>) {
        val count = Ref.IntRef()

        try {
            flow.collect { value ->
                if (++count.element < limit) {
                    collector.emit(value)
                } else {
                    collector.emit(value)
                    throw AbortFlowException(collector)
                }
            }
        } catch (e: AbortFlowException) {
            // Only an abort owned by this collector is swallowed; one carrying another owner is
            // rethrown.
            if (e.owner !== collector) throw e
        }
    }
}
