/*
 * Exposes the keys of a StateMap as a mutable set that reads and removes through the map but
 * rejects additions. Membership tests go straight to containsKey. Single and bulk removals call
 * map.remove and report whether any key was present. retainAll works optimistically: it reads the
 * map and its modification count under stateMapLock and builds a copy without the unretained keys.
 * It writes that copy only if the count is still the same, and otherwise retries.
 */
package unnamed

class MapKeySet<K, V>(map: StateMap<K, V>) :
    MapBackedSet<K, V, K>(map) {
    override fun contains(element: K): Boolean = map.containsKey(element)

    override fun containsAll(elements: Collection<K>): Boolean {
        // An empty collection is contained in any set, including an empty map.
        if (elements.isEmpty()) return true

        elements.forEach { element ->
            if (!map.containsKey(element)) return false
        }
        return true
    }

    override fun add(element: K): Boolean = throwUnsupportedOperationException()

    override fun addAll(elements: Collection<K>): Boolean = throwUnsupportedOperationException()

    override fun iterator(): MutableIterator<K> = MapKeyIterator(map, map.readable.map.entries.iterator())

    override fun remove(element: K): Boolean =
        map.remove(element) != null

    override fun removeAll(elements: Collection<K>): Boolean {
        var hasChanged = false
        elements.forEach { element ->
            if (map.remove(element) != null) {
                hasChanged = true
            }
        }
        return hasChanged
    }

    override fun retainAll(elements: Collection<K>): Boolean {
        val setToRetain = elements.toSet()
        val stateMap = map
        var hasChanged = false
        var replaced: Boolean
        do {
            // Map and modification count are read together, so the later check compares against
            // the same state that was copied.
            val (currentMap, currentModification) = synchronized(stateMapLock) {
                val current = readableRecord(stateMap.firstStateRecord, currentSnapshot())
                current.map to current.modification
            }
            val builder = currentMap!!.builder()
            replaced = true
            for (entry in stateMap.entries) {
                if (!setToRetain.contains(entry.key)) {
                    builder.remove(entry.key)
                    hasChanged = true
                }
            }
            val newMap = builder.build()
            // When nothing was removed, the method returns without a write or a change
            // notification.
            if (newMap == currentMap)
                return hasChanged
            // Publish the new map only if no other write happened since it was read
            synchronized(stateMapLock) {
                val firstRecord = stateMap.firstStateRecord
                val snapshot = synchronized(snapshotLock) {
                    val current = currentSnapshot()
                    val record = writableRecord(firstRecord, stateMap, current)
                    // A different count means another write landed after the read, so the loop
                    // rebuilds from the newer map.
                    if (record.modification == currentModification) {
                        record.map = newMap
                        record.modification++
                    } else {
                        replaced = false
                    }
                    current
                }
                notifyWrite(snapshot, stateMap)
            }
        }
        while (!replaced)
        return hasChanged
    }
}
