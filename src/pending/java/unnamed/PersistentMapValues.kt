/*
 * Presents the values of a PersistentMap as a mutable collection view: reads go to the map,
 * removals edit the map's current state record, and adding is refused. removeAll and retainAll use
 * an optimistic loop: under sync they read the current record's map and modification count, build
 * a new map from it without holding a lock, then under sync and snapshotLock commit it to a
 * writable record only if the count is unchanged, retrying otherwise, and report the write through
 * notifyWrite.
 */
package unnamed

internal class PersistentMapValues<K, V>(
    map: PersistentMap<K, V>
) : MapBackedSet<K, V, V>(map) {

    /**
     * Both add methods call preventInstantiation, whose Nothing result means they never return
     * normally.
     */
    override fun add(element: V): Nothing {
        preventInstantiation()
    }

    override fun addAll(elements: Collection<V>): Nothing {
        preventInstantiation()
    }

    override fun contains(element: V): Boolean = map.containsValue(element)

    /**
     * An empty collection gives true, since all over no elements is true.
     */
    override fun containsAll(elements: Collection<V>): Boolean {
        return elements.all { map.containsValue(it) }
    }

    override fun iterator(): MutableIterator<V> {
        return MapValueIterator(map, map.current.map.entries.iterator())
    }

    /**
     * Removes only the first entry found with an equal value, by its key; with {a=1, b=1},
     * removing 1 leaves one of the two keys, depending on iteration order.
     */
    override fun remove(element: V): Boolean {
        map.entrySetView.forEach {
            if (it.value == element) {
                map.remove(it.key)
                return true
            }
        }
        return false
    }

    override fun removeAll(elements: Collection<V>): Boolean {
        // Turning elements into a set makes each entry's membership test a set lookup.
        val want = elements.toSet()
        var changed = false
        var succeed: Boolean
        do {
            val oldMap: PersistentMapContent<K, V>?
            val currentModification: Int
            synchronized(sync) {
                val current = currentRecord(map.firstStateRecord, currentSnapshot())
                oldMap = current.map
                currentModification = current.modification
            }
            // The builder starts from the map read above; for {a=1, b=2, c=1}, removeAll([1])
            // drops keys a and c and returns true.
            val intermediate = oldMap!!.builder()
            succeed = true
            map.entrySetView.forEach { entry ->
                if (want.contains(entry.value)) {
                    intermediate.remove(entry.key)
                    changed = true
                }
            }
            val newMap = intermediate.build()
            // An unchanged map means no value matched, so the loop ends without writing.
            if (newMap == oldMap) break
            synchronized(sync) {
                val firstRecord = map.firstStateRecord
                val snapshot = synchronized(snapshotLock) {
                    val current = currentSnapshot()
                    val writable = writableRecord(firstRecord, map, current)
                    // A different modification count means another write landed after the read, so
                    // this attempt is dropped and the loop rebuilds from the newer record.
                    if (writable.modification == currentModification) {
                        writable.map = newMap
                        writable.modification++
                    } else {
                        succeed = false
                    }
                    current
                }
                notifyWrite(snapshot, map)
            }
        } while (!succeed)
        return changed
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        val want = elements.toSet()
        var changed = false
        var succeed: Boolean
        do {
            val oldMap: PersistentMapContent<K, V>?
            val currentModification: Int
            synchronized(sync) {
                val current = currentRecord(map.firstStateRecord, currentSnapshot())
                oldMap = current.map
                currentModification = current.modification
            }
            val intermediate = oldMap!!.builder()
            succeed = true
            map.entrySetView.forEach { entry ->
                if (!want.contains(entry.value)) {
                    intermediate.remove(entry.key)
                    changed = true
                }
            }
            val newMap = intermediate.build()
            if (newMap == oldMap) break
            synchronized(sync) {
                val firstRecord = map.firstStateRecord
                val snapshot = synchronized(snapshotLock) {
                    val current = currentSnapshot()
                    val writable = writableRecord(firstRecord, map, current)
                    if (writable.modification == currentModification) {
                        writable.map = newMap
                        writable.modification++
                    } else {
                        succeed = false
                    }
                    current
                }
                notifyWrite(snapshot, map)
            }
        } while (!succeed)
        return changed
    }
}
