/*
 * Read-only values view: size and membership delegate to the map, and iteration walks its node.
 */
package unnamed

class MapValuesView<K, V>(
    val map: PersistentHashMapWrapper<K, V>
) : AbstractCollection<V>() {

    override val size: Int
        get() = map.size

    override fun contains(element: V): Boolean = map.containsValue(element)

    override fun iterator(): Iterator<V> = MapValuesIterator(map.node)
}
