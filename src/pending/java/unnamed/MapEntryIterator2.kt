/*
 * Walks a StateMap's entries one step ahead: nextEntry holds the entry still to come, and
 * previousEntry holds the one just passed, which remove deletes. Before removing, the map's
 * modification count must still match the count saved earlier, and afterwards the new count is
 * adopted.
 */
package unnamed

import java.util.ConcurrentModificationException

abstract class MapEntryIterator<K, V>(
    val map: StateMap<K, V>,
    val iterator: Iterator<Map.Entry<K, V>>
) {
    var expectedModCount: Int = map.readable().modification
    var nextEntry: Map.Entry<K, V>? = null
    var previousEntry: Map.Entry<K, V>? = null

    init {
        advance()
    }

    fun advance() {
        previousEntry = nextEntry
        nextEntry = if (iterator.hasNext()) {
            iterator.next()
        } else null
    }

    operator fun hasNext(): Boolean = nextEntry != null

    fun remove() {
        if (map.readable().modification != expectedModCount) {
            throw ConcurrentModificationException()
        }
        val entry = previousEntry ?: throw IllegalStateException()
        map.remove(entry.key)
        // Cleared so that a second remove without advancing throws IllegalStateException.
        previousEntry = null
        expectedModCount = map.readable().modification
    }
}
