/*
 * Iterates a mutable persistent hash map builder and lets entries be removed during iteration.
 * next records the key it is about to return, and remove deletes that key through the builder.
 * When entries remain, remove then rebuilds the trie path to the following key, because removal
 * can reshape the trie. A stored mod count makes the next call fail after any builder change not
 * made through this iterator.
 */
package unnamed

import java.util.ConcurrentModificationException
import java.util.NoSuchElementException

internal class PersistentMapBuilderIterator<K, V, out T>(
    private val builder: PersistentHashMapBuilder<K, V>,
    path: Array<TrieNodeIteratorState<K, V, T>>
) : PersistentMapBaseIterator<K, V, T>(builder.root, path) {
    private var currentKey: K? = null
    private var canRemove = false
    private var expectedModCount = builder.modCount

    private fun seekPath(hash: Int, node: TrieNode<*, *>, key: K, depth: Int) {
        val shift = depth * 5
        // Five hash bits are used per level and run out past shift 30, so a node at that depth is
        // a collision node whose buffer is scanned two slots at a time for the key.
        if (shift > 30) {
            path[depth].buffer = node.buffer
            path[depth].size = node.buffer.size
            path[depth].index = 0
            while (path[depth].buffer[path[depth].index] != key) path[depth].index += 2
            index = depth
            return
        }
        // For example, hash 37 at depth 0 gives 37 and 31 = 5, so the bit is 32.
        val bit = 1 shl ((hash shr shift) and 0x01f)
        if (node.hasEntryAt(bit)) {
            val entryIndex = node.entryIndex(bit)
            path[depth].buffer = node.buffer
            path[depth].size = Integer.bitCount(node.dataMap) * 2
            path[depth].index = entryIndex
            index = depth
            return
        }
        val nodeIndex = node.nodeIndex(bit)
        val child = node.nodeAt(nodeIndex)
        path[depth].buffer = node.buffer
        path[depth].size = Integer.bitCount(node.dataMap) * 2
        path[depth].index = nodeIndex
        seekPath(hash, child, key, depth + 1)
    }

    override fun next(): T {
        if (builder.modCount != expectedModCount) throw ConcurrentModificationException()
        if (!hasNextValue) throw NoSuchElementException()
        currentKey = path[index].buffer[path[index].index] as K
        canRemove = true
        return super.next()
    }

    override fun remove() {
        if (!canRemove) throw IllegalStateException()
        if (hasNextValue) {
            val k = path[index].buffer[path[index].index]
            @Suppress("UNCHECKED_CAST")
            builder.remove(currentKey as K)
            seekPath(k.hashCode(), builder.root, k as K, 0)
        } else {
            @Suppress("UNCHECKED_CAST")
            builder.remove(currentKey as K)
        }
        currentKey = null
        canRemove = false
        expectedModCount = builder.modCount
    }
}
