/*
 * A map from Long keys to values, kept in two parallel arrays whose first size keys are sorted
 * ascending; its own methods never change those arrays. indexOfKey binary-searches the keys and
 * returns the found index or a negative insertion point. withEntry builds a new map with one more
 * slot instead of editing this one. Entries whose value is null are left out of the copy.
 */
package unnamed

private class LongSparseMap<T>(
    val size: Int,
    val keys: LongArray,
    val values: Array<out T?>
) {
    /**
     * Returns the index of key, or -(insertionPoint + 1) when it is absent. Example: keys [2, 5,
     * 9] and key 6 give m=1 (5 < 6, first=2), then m=2 (9 > 6, last=1). The loop exits and the
     * result is -3, which means insert at 2.
     */
    fun indexOfKey(key: Long): Int {
        var lastIndex = size - 1

        when (lastIndex) {
            -1 -> return -1
            0 -> {
                val storedKey = keys[0]
                return when {
                    storedKey == key -> 0
                    storedKey < key -> -2 //postIndex = 1, return -postIndex - 1
                    else -> -1 //postIndex = 0, return -postIndex - 1
                }
            }
        }

        var firstIndex = 0

        while (firstIndex <= lastIndex) {
            // The unsigned shift keeps the midpoint right even when first + last passes
            // Int.MAX_VALUE.
            val m = (firstIndex + lastIndex).ushr(1)
            val midValue = keys[m]
            when {
                midValue < key -> firstIndex = m + 1  // key is in the upper half
                midValue > key -> lastIndex = m - 1  // key is in the lower half
                else -> return m // key found
            }
        }
        // firstIndex is where key would go, so the result is always negative, even for position 0.
        return -(firstIndex + 1)
    }

    /**
     * Copies the non-null entries in key order and writes key and value just before the first
     * stored key that is greater. The result is a new map sized to the copied entries plus one.
     * Example: keys [1, 3] with key 2 copy 1, insert 2, break, then copy 3, giving [1, 2, 3].
     */
    @Suppress("UNCHECKED_CAST")
    fun withEntry(key: Long, value: T?): LongSparseMap<T> {
        val existingSize = size
        val existingValues = values
        // The count starts at 1 for the new entry. It counts non-null values over the whole values
        // array, not just the first size slots.
        var spaceNeeded = 1
        for (i in existingValues.indices) {
            if (existingValues[i] != null) spaceNeeded++
        }
        val newKeys = LongArray(spaceNeeded)
        val newValues = arrayOfNulls<Any?>(spaceNeeded)
        var existingKeyIndex = 0
        if (spaceNeeded > 1) {
            var newKeyIndex = 0
            while (newKeyIndex < spaceNeeded && existingKeyIndex < existingSize) {
                val oldKey = keys[existingKeyIndex]
                val oldValue = values[existingKeyIndex]

                // The first greater stored key marks the insertion point. The break leaves
                // existingKeyIndex on that key, so the loop below copies it next.
                if (oldKey > key) {
                    newKeys[newKeyIndex] = key
                    newValues[newKeyIndex] = value
                    newKeyIndex++
                    break
                }

                if (oldValue != null) {
                    newKeys[newKeyIndex] = oldKey
                    newValues[newKeyIndex] = oldValue
                    newKeyIndex++
                }

                existingKeyIndex++
            }
            // Reaching the end
            if (existingKeyIndex == existingSize) {
                // No greater key was found, so the new entry goes last, after every copied entry.
                newKeys[newKeys.lastIndex] = key
                newValues[newValues.lastIndex] = value
            } else {
                // Copies the remaining non-null entries after the inserted one until the new
                // arrays are full.
                while (newKeyIndex < spaceNeeded) {
                    val oldKey = keys[existingKeyIndex]
                    val oldValue = values[existingKeyIndex]
                    if (oldValue != null) {
                        newKeys[newKeyIndex] = oldKey
                        newValues[newKeyIndex] = oldValue
                        newKeyIndex++
                    }
                    existingKeyIndex++
                }
            }
        } else {
            newKeys[0] = key
            newValues[0] = value
        }

        return LongSparseMap(spaceNeeded, newKeys, newValues as Array<out T?>)
    }
}
