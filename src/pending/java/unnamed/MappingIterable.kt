/*
 * Lazily maps a CoreSequence: each iterator draws from a new source iterator and runs transformer
 * on every next call.
 */
package unnamed

class MappingIterable<T, R>(
    val source: CoreSequence<T>,
    val transformer: (T) -> R,
) : CoreSequence<R> {

    override fun iterator() = object : Iterator<R> {

        private val sourceIterator = source.iterator()

        override fun hasNext() = sourceIterator.hasNext()

        override fun next() = transformer(sourceIterator.next())
    }
}
