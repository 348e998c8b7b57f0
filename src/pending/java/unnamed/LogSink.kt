/*
 * Mutable list whose contents sit as a snapshot in a tagged holder; reads go to the current
 * snapshot, while writes build a new list and store it.
 */
package unnamed

class LogSink<T> : MutableListBase<T>() {

    private val state = TaggedValueHolder<List<T>>(1, EmptyList)

    override val size: Int get() = state.getValue().size

    override fun clear() = modify(-size) {
        it.clear()
    }

    override fun contains(element: T) = element in state.getValue()

    override fun get(index: Int) = state.getValue()[index]
    override fun indexOf(element: T) = state.getValue().indexOf(element)
    override fun isEmpty() = state.getValue().isEmpty()
    override fun iterator() = state.getValue().iterator()
    override fun lastIndexOf(element: T) = state.getValue().lastIndexOf(element)

    override fun add(index: Int, element: T) {
        // Inserting at an index is not supported.
        throw NullPointerException()
    }

    override fun remove(element: T) = modify(-1) {
        it.remove(element)
    }

    override fun set(index: Int, element: T) = modify(0) {
        it.set(index, element)
    }

    /**
     * Copies the current items into a fresh ArrayList with capacity size plus delta, never below
     * zero, runs the action on the copy, then stores the copy as the new value, so the previous
     * list is never mutated and iterators already taken keep seeing it.
     */
    fun <R> modify(delta: Int, action: (ArrayList<T>) -> R): R {
        val newValue = ArrayList<T>(maxOf(0, size + delta))
        newValue.addAll(this)

        val r = action(newValue)
        state.setValue(newValue)

        return r
    }

}
