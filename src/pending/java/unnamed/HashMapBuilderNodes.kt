/*
 * Iterates over a persistent hash map builder, using an array of eight preallocated trie-node
 * iterator states.
 */
package unnamed

internal class HashMapBuilderNodes<K, V>(builder: PersistentHashMapBuilder<K, V>) :
        PersistentMapBuilderIterator<K, V, V>(
                builder,
                Array(8) { TrieNodeIteratorStateImpl<K, V, V>() }
        )
