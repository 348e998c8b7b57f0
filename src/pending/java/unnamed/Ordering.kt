/*
 * Interface adding a two-argument predicate over comparable values to BaseOrdering.
 */
package unnamed

interface Ordering<T : Comparable<T>> : BaseOrdering<T> {

    fun predicate(head: T, tail: T): Boolean

    override fun isEmpty(): Boolean
}
