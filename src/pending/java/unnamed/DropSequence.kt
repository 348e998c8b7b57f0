/*
 * Skips the first count elements of another sequence, lazily. Chained drops fold into one wrapper
 * over the same source, and iteration skips elements only when first asked for a value.
 */
package unnamed

class DropSequence<T>(
    val sequence: CoreSequence<T>,
    val count: Int,
) : CoreSequence<T>, DropTakeSequence<T> {

    override fun drop(n: Int): CoreSequence<T> {
        // DropSequence(s, 2).drop(3) gives DropSequence(s, 5). If count + n overflows past
        // Int.MAX_VALUE it turns negative, and this is wrapped again with n instead.
        val newCount = count + n
        return if (newCount < 0) DropSequence<T>(this, n) else DropSequence<T>(
            sequence,
            newCount
        )
    }

    override fun iterator(): Iterator<T> {
        class DropIterator(source: DropSequence<T>) : Iterator<T> {

            val iterator: Iterator<T>
            var left: Int

            init {
                iterator = source.sequence.iterator()
                left = source.count
            }

            /**
             * Skips until left reaches 0 or the source ends. After that the loop does nothing, so
             * repeated calls stay cheap.
             */
            private fun drop() {
                while (left > 0) {
                    if (!iterator.hasNext()) {
                        break
                    }
                    iterator.next()
                    --left
                }
            }

            override fun hasNext(): Boolean {
                drop()
                // A source shorter than count gives false here, an empty result.
                return iterator.hasNext()
            }

            override fun next(): T {
                drop()
                return iterator.next()
            }
        }

        return DropIterator(this)
    }

    init {
        // Runs on every construction, including the wrapper built in drop, so a negative n also
        // throws.
        if (count < 0) {
            throw IllegalArgumentException("count must be non-negative, but was $count.".toString())
        }
    }
}
