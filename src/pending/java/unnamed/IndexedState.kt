/*
 * Keeps an index and a size as mutable state. setIndex throws IllegalArgumentException for a
 * negative index and writes each state only when the new value differs, wrapping the index in a
 * new IndexHolder.
 */
package unnamed

class IndexedState(i: Int, i1: Int) {

    val indexState = StateFlowFactory.mutableState(IndexHolder(i))

    val sizeState: ObservableValue<Int> = StateFlowFactory.mutableState(i1)

    var lastValue: Any? = null

    var dirty: Boolean = false

    fun setIndex(index: Int, size: Int) {
        if (index < 0) throw IllegalArgumentException("Index should be non-negative (${index})")
        if (index != indexState.value.index) {
            indexState.value = IndexHolder(index)
        }
        if (size != sizeState.value) {
            sizeState.value = size
        }
    }

}
