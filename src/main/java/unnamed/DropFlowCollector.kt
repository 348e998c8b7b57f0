/*
 * Passes values downstream after skipping the first count of them, tallied in the shared counter;
 * with count 2, values a, b, c emit only c.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref.IntRef

internal class DropFlowCollector<T>(
    private val counter: IntRef,
    private val count: Int,
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val dropped = counter.element

        if (dropped < count) {
            counter.element = dropped + 1

            return
        }

        downstream.emit(value)
    }
}
