package unnamed

/**
 * Iterates a trie map's entries using eight preallocated entry iterators.
 */
class HashMapEntries<K, V>(
    node: TrieNode<K, V>
) : MapIteratorBase<K, V, Map.Entry<K, V>>(
    node,
    Array<TrieNodeIterator<K, V, Map.Entry<K, V>>>(8) { TrieNodeEntriesIterator<K, V>() }
)
