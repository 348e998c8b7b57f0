/*
 * Declares a view that accepts ReadOnlySet items and tests key/value pairs. ReadOnlySet delegates
 * every operation to an internal LinkedHashSet, so it iterates in insertion order and holds each
 * element once.
 */
package unnamed

interface SlotIdSetView {
  fun addItem(item: ReadOnlySet)
  fun containsPair(key: Any?, value: Any?): Boolean

  class ReadOnlySet(size: Int) : Collection<Any?> {
    val set: MutableSet<Any?> = LinkedHashSet()

    override val size: Int
      get() = set.size

    /**
     * Returns false for a duplicate, leaving the set unchanged.
     */
    fun add(element: Any?): Boolean {
      return set.add(element)
    }

    fun clear() {
      set.clear()
    }

    /**
     * The iterator is the backing set's own iterator, so removing through it changes the set.
     */
    override fun iterator(): MutableIterator<Any?> {
      return set.iterator()
    }

    fun remove(element: Any?): Boolean {
      return set.remove(element)
    }

    /**
     * Removes each member of slotIds from the set; returns true if any element was removed.
     */
    fun removeAll(slotIds: Collection<Any?>): Boolean {
      return set.removeAll(slotIds)
    }

    /**
     * Keeps only the elements also in slotIds, and returns true if anything was dropped; for
     * example, {a,b} retained against [b] becomes {b}.
     */
    fun retainAll(slotIds: Collection<Any?>): Boolean {
      return set.retainAll(slotIds)
    }

    override fun contains(element: Any?): Boolean {
      return set.contains(element)
    }

    override fun containsAll(elements: Collection<Any?>): Boolean {
      return set.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
      return set.isEmpty()
    }
  }
}
