/*
 * Supplies the bulk and lookup operations of a persistent list from its other members: addAll
 * fills builder() and builds it, contains and remove go through indexOf, both iterators start at
 * index 0, and subList wraps this list in ImmutableList.SubList.
 */
package unnamed

internal abstract class AbstractPersistentList<E> : AbstractList<E>(), PersistentList<E> {

    override fun addAll(elements: Collection<E>): PersistentList<E> {
        val builder = this.builder()
        builder.addAll(elements)
        return builder.build()
    }

    override fun contains(element: E): Boolean = indexOf(element) != -1

    override fun containsAll(elements: Collection<E>): Boolean =
        (elements as Collection<*>).all { contains(it as E) }

    override fun iterator(): Iterator<E> = listIterator(0)

    override fun listIterator(): ListIterator<E> = listIterator(0)

    override fun remove(element: E): PersistentList<E> {
        val index = indexOf(element)
        // An absent element returns this same list.
        return if (index != -1) removeAt(index) else this
    }

    override fun removeAll(elements: Collection<E>): PersistentList<E> =
        removeAll { it in elements }

    override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> = ImmutableList.SubList(this, fromIndex, toIndex)
}
