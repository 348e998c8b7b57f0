package unnamed

/**
 * Generic coroutine-friendly [Iterator]-like interface.
 */
public interface SuspendIterator<out E> {
    /**
     * Returns the next element in the iteration.
     */
    public operator fun next(): E

    /**
     * Returns `true` if the iteration has more elements, suspending if needed.
     */
    public suspend operator fun hasNext(): Boolean
}
