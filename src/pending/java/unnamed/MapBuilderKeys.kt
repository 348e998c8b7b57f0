/*
 * Live key-set view of a persistent hash map builder: size, lookups, iteration, removal and clear
 * all go straight to the builder, so changes show up on both sides.
 */
package unnamed

class MapBuilderKeys<K, V>(
    val builder: PersistentHashMapBuilder<K, V>
) : AbstractSizedSet<K>() {

    override val size: Int
        get() = builder.size

    override fun add(element: K): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear() {
        builder.clear()
    }

    override fun contains(element: K): Boolean {
        return builder.containsKey(element)
    }

    override fun iterator(): MutableIterator<K> {
        return PersistentHashMapBuilderKeysIterator(builder)
    }

    /**
     * Checks first, so the return value tells whether a key was actually removed.
     */
    override fun remove(element: K): Boolean {
        if (builder.containsKey(element)) {
            builder.remove(element)
            return true
        }
        return false
    }

}
