package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Emits the running reduction of the values, starting with the first value itself.
fun Flow<Any?>.simpleRunningReduce(
    operation: suspend (Any?, Any?) -> Any?,
): Flow<Any?> = flow {
    // The Uninitialized sentinel, not null, marks "no value yet", so null values still reduce
    // normally.
    val accumulator = Ref.ObjectRef<Any?>()
    accumulator.element = Uninitialized
    this@simpleRunningReduce.collect(ReducingCollector(accumulator, operation, this))
}
