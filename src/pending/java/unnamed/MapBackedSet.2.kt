/*
 * A mutable set view whose clear, isEmpty and size all go straight to the backing StateMap.
 */
package unnamed

abstract class MapBackedSet<K, V, E>(val map: StateMap<K, V>) : MutableSet<E> {
    override fun clear() {
        map.clear()
    }

    override fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    override val size: Int
        get() = map.size
}
