/*
 * Sequence with no elements; a(count) returns this same empty sequence.
 */
package unnamed

public object EmptySequence : Sequence<Any?>, v41 {
    public override fun iterator(): Iterator<Any?> = EmptyIterator
    public override fun a(count: Int): Sequence<Any?> = this
}
