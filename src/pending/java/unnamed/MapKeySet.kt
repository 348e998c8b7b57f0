/*
 * Read-only key set over a persistent hash map. Size and lookups go to the map, and iteration
 * walks its root node.
 */
package unnamed

class MapKeySet2<K, V>(val map: PersistentHashMapWrapper<K, V>) : AbstractSet<K>(),
    ImmutableSet<K> {
    override val size: Int
        get() = map.size

    override fun contains(element: K): Boolean {
        return map.containsKey(element)
    }

    override fun iterator(): Iterator<K> {
        return MapKeysIterator(node = map.node)
    }
}
