/*
 * Trie iterator over node's values, with an array of eight iterator states created up front.
 */
package unnamed

class ShardedCache<K, V>(node: TrieNode<K, V>) :
    TrieNodeBaseIterator<K, V, V>(
        node,
        Array<TrieNodeIteratorState<K, V>>(8) { TrieNodeIteratorStateImpl<K, V>() },
    )
