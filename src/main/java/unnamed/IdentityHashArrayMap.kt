/*
 * Maps keys to values by reference identity, using two parallel arrays kept sorted by
 * System.identityHashCode of the keys. put calls indexOf to look up a key. On an exact reference
 * match it overwrites the value; otherwise it shifts both arrays right from the insertion point
 * and doubles them when they are full. Only the first size slots of each array hold entries, and
 * index i in keys always pairs with index i in values.
 */
package unnamed

class IdentityHashArrayMap<K : Any, V> {
    /**
     * Number of live entries; slots from size onward are unused.
     */
    var size = 0
    var keys = arrayOfNulls<Any?>(16)
    var values = arrayOfNulls<Any?>(16)

    /**
     * Binary search over [keys], which are ordered by [System.identityHashCode]. Keys that share
     * the same hash code are scanned linearly. Returns the index of [key], or
     * `-(insertionPoint + 1)` when it is absent.
     */
    private fun indexOf(key: Any): Int {
        var i = 0
        val id = System.identityHashCode(key)
        var j = size - 1
        var mid: Int
        while (i <= j) {
            mid = (i + j) ushr 1 // Find the middle index
            var midVal = keys[mid]
            var midValId = System.identityHashCode(midVal)
            // Compare the middle value with the target
            when {
                midValId < id -> {
                    i = mid + 1
                }
                midValId > id -> j = mid - 1
                else -> {
                    if (key === midVal)
                        return mid
                    else {
                        // Finding the element with the same hash code (in the same region)
                        while (mid-- > 0 && System.identityHashCode(keys[mid]).also { midValId = it } == id) {
                            if (key === keys[mid]) {
                                return mid
                            }
                        }
                        // Step back into the run and scan right. If the key is absent, mid stops
                        // just past the run, so the new key goes after all keys with an equal
                        // hash. For example, with hashes [3,5,5,7] and an absent key of hash 5,
                        // the result is -(3+1) = -4, which gives an insert at slot 3.
                        mid = mid + 1
                        while (mid < size && System.identityHashCode(keys[mid]).also { midValId = it } == id) {
                            if (key === keys[mid]) {
                                return mid
                            }
                            mid++
                        }
                        return -(mid + 1)
                    }
                }
            }
        }
        // No equal hash was found, so i is the first slot with a larger hash. For example, hashes
        // [2,8] and id 5 give -(1+1) = -2.
        return -(i + 1)
    }

    fun put(key: K, value: V) {
        val index = indexOf(key)
        if (index >= 0) {
            // just replace value
            values[index] = value
        } else {
            // Decodes the insertion point, so -2 becomes 1.
            val insertIndex = -(index + 1)
            if (size == keys.size) {
                // resize necessary
                val newKeys = arrayOfNulls<Any?>(size * 2)
                // Copies the tail one slot right and the head unchanged, leaving insertIndex empty
                // for the new key.
                insertIndex.also {
                    // copying elements after insertIndex
                    keys.copyInto(newKeys, it + 1, it, size)
                    // copying elements before insertIndex
                    keys.copyInto(newKeys, endIndex = insertIndex)
                }
                newKeys[insertIndex] = key
                keys = newKeys
                // repetitive code
                val newValues = arrayOfNulls<Any?>(size * 2)
                insertIndex.also {
                    // copying elements after insertIndex
                    values.copyInto(newValues, it + 1, it, size)
                    // copying elements before insertIndex
                    values.copyInto(newValues, endIndex = insertIndex)
                }
                newValues[insertIndex] = value
                values = newValues
                // size is raised only after both copies, because they rely on the old count.
                size++
            } else {
                // copyInto handles overlapping ranges in the same array, so shifting the tail
                // right by one does not overwrite entries it has not yet moved.
                keys.also {
                    // move elements from insertIndex to the end one step
                    it
                            .copyInto(it, insertIndex + 1, insertIndex, size)
                }
                keys[insertIndex] = key
                values.also {
                    it.copyInto(it, insertIndex + 1, insertIndex, size)
                }
                values[insertIndex] = value
                size++
            }
        }
    }
}
