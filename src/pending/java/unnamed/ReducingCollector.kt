package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * A collector used to implement reduction: each value is folded into the accumulator
 * and the new accumulated value is emitted to [outer].
 */
class ReducingCollector(
    val accumulatorHolder: Ref.ObjectRef<Any?>,
    val operation: suspend (Any?, Any?) -> Any?,
    val outer: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val accumulator = accumulatorHolder.element
        // Identity comparison keeps a value equal to the sentinel from being mistaken for it.
        val newAccumulator = if (accumulator !== Uninitialized) {
            operation(accumulator, value)
        } else {
            value
        }
        // Stored before emitting so the next value folds into this result even if emit suspends.
        accumulatorHolder.element = newAccumulator
        outer.emit(accumulatorHolder.element)
    }
}
