/*
 * Immutable hash map holding a HashTrieNode root and its element count; add, containsKey and get
 * hash the key, with null hashing to 0, before calling the root node.
 */
package unnamed

class PersistentHashMapWrapper<K, V>(
    private val node: HashTrieNode<K, V>,
    private val size: Int
) : BaseImmutableMap<K, V>(), PersistentMapBase<K, V> {

    companion object {
        val EMPTY = PersistentHashMapWrapper<Any?, Any?>(HashTrieNode.EMPTY, 0)

    }

    fun add(key: K, value: V): PersistentHashMapWrapper<K, V> {
        val q = (key?.hashCode() ?: 0)
        // A null result means nothing changed, so this instance is returned; otherwise the count
        // moves by sizeDelta.
        val newNode = node.put(q, 0, key, value)
            ?: return this
        return PersistentHashMapWrapper(newNode.node, size + newNode.sizeDelta)
    }

    override fun builder(): PersistentMapBuilder<K, V> {
        return PersistentMapBuilder(this)
    }

    override fun containsKey(key: K): Boolean {
        return node.containsKey(key?.hashCode() ?: 0, 0, key)
    }

    override fun get(key: K): V? {
        return node.get(key?.hashCode() ?: 0, 0, key)
    }

}
