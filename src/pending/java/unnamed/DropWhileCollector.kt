/*
 * Drops values while the predicate holds. The first value that fails it sets the shared flag, and
 * from then on every value passes through.
 */
package unnamed

class DropWhileCollector<T>(
    private val dropping: BooleanRef,
    private val downstream: FlowCollector<T>,
    private val predicate: suspend (T) -> Boolean,
) : FlowCollector<T> {
    
    override suspend fun emit(value: T) {
        if (dropping.element) {
            downstream.emit(value)
            return
        }
        if (predicate(value)) return
        dropping.element = true
        downstream.emit(value)
    }
    
}
