/*
 * Exposes an ItemSequence as an Iterable by handing out the iterator of delegate, which is the
 * source itself.
 */
package unnamed

class ObjectIterable(source: ItemSequence) : Iterable<Any?> {
    val delegate: CoreSequence<Any?> = source

    override fun iterator(): Iterator<Any?> {
        return delegate.iterator()
    }
}
