/*
 * Exposes an Iterable as a CoreSequence by handing each iterator() call to source.
 */
package unnamed

private class IterableWrapper<out T>(private val source: Iterable<T>) : CoreSequence<T> {
    override fun iterator(): Iterator<T> = source.iterator()
}
