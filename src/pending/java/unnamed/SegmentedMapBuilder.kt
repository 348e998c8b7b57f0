/*
 * Builds an iterator over a persistent hash map builder, preallocating eight trie node iterators.
 */
package unnamed

class SegmentedMapBuilder<K, V>(
    builder: PersistentHashMapBuilder<K, V>
) : PersistentMapBuilderIterator<K, V, K>(builder, Array<TrieNodeIterator<K, V, K>>(8) { TrieNodeIteratorState<K, V>() })
