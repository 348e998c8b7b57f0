/*
 * A mutable map over a hash trie, seeded from a bt3 snapshot whose a is the root and b the size.
 * Each operation hands root the key's hashCode and depth 0. Writes also pass this builder, through
 * which the trie reports replaced values in previousValue and sizes through updateSize.
 */
package unnamed

class PersistentHashMapBuilder<K, V>(var persistentMap: bt3<K, V>) : AbstractMutableMap<K, V>() {

    var root: TrieNode<K, V> = persistentMap.a
    override var size: Int = persistentMap.b
        private set

    var ownership: tz4 = tz4()

    var modCount: Int = 0

    var previousValue: V? = null

    /**
     * Only a changed root yields a new bt3 with fresh ownership; otherwise the same snapshot
     * object is returned.
     */
    fun buildSnapshot(): bt3<K, V> {
        persistentMap = if (root !== persistentMap.a) {
            ownership = tz4()
            bt3(root, size)
        } else {
            persistentMap
        }
        return persistentMap
    }

    public override fun containsKey(key: K): Boolean {
        return root.containsKey(key.hashCode(), 0, key)
    }

    public override fun get(key: K): V? {
        return root.get(key.hashCode(), 0, key)
    }

    public override fun put(key: K, value: V): V? {
        // Cleared first so that adding a new key returns null rather than a value left over from
        // an earlier call.
        previousValue = null
        root = root.put(key.hashCode(), key, value, 0, this)
        return previousValue
    }

    public override fun remove(key: K): V? {
        previousValue = null
        root = root.removeKey(key.hashCode(), key, 0, this) ?: TrieNode.EMPTY
        return previousValue
    }

    public override fun remove(key: K, value: V): Boolean {
        val oldSize = size
        root = root.remove(key.hashCode(), key, value, 0, this) ?: TrieNode.EMPTY
        return oldSize != size
    }

    override fun putAll(from: Map<out K, V>) {
        val otherPersistentMap = (from as? bt3<K, V>)
            ?: (from as? PersistentHashMapBuilder<K, V>)?.buildSnapshot()
        if (otherPersistentMap == null) {
            super.putAll(from)
            return
        }
        val delta = DeltaCounter(0)
        val oldSize = size
        root = root.putAll(otherPersistentMap.a, 0, delta, this)
        // delta.count is treated as the keys present in both maps; e.g. 3 entries plus 4 with 2
        // shared gives 3 + 4 - 2 = 5.
        val newSize = oldSize + otherPersistentMap.b - delta.count
        if (oldSize != newSize) updateSize(newSize)
    }

    fun updateSize(value: Int) {
        size = value
        modCount++
    }

    public override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() = PersistentMapBuilderEntries()

    public override fun clear() {
        root = TrieNode.EMPTY
        updateSize(0)
    }
}
