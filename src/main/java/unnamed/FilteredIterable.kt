/*
 * Lazily yields only the elements of the wrapped sequence whose predicate result equals sendWhen,
 * so true keeps matches and false keeps non-matches. Each iterator reads the source one element
 * ahead and caches it until next consumes it.
 */
package unnamed

class FilteredIterable<T>(
    val sequence: Sequence<T>,
    val sendWhen: Boolean,
    val predicate: (T) -> Boolean
) : Sequence<T> {

    override operator fun iterator(): Iterator<T> = object : Iterator<T> {
        var nextItem: T? = null
        val iterator = sequence.iterator()

        // -1: next element not looked up yet, 0: no more elements, 1: nextItem holds the next element
        var nextState: Int = -1

        fun calcNext() {
            while (iterator.hasNext()) {
                val element = iterator.next()
                // Elements whose predicate result differs from sendWhen are read from the source
                // and dropped.
                if (predicate(element) == sendWhen) {
                    nextItem = element
                    nextState = 1
                    return
                }
            }
            nextState = 0
        }

        override fun hasNext(): Boolean {
            if (nextState == -1) {
                calcNext()
            }
            return nextState == 1
        }

        override fun next(): T {
            if (nextState == -1) {
                calcNext()
            }
            if (nextState == 0) {
                // Reached once the source is exhausted; hasNext would have returned false here.
                throw NoSuchElementException()
            }
            val result = nextItem
            // Resetting to -1 makes the next hasNext or next call pull a fresh element from the
            // source.
            nextItem = null
            nextState = -1
            @Suppress("UNCHECKED_CAST")
            return result as T
        }
    }
}
