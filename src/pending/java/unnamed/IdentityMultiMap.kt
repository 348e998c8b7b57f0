/*
 * Maps keys, compared by reference, to a ScopeSet of scopes and keeps the keys sorted by
 * System.identityHashCode so that lookup is a binary search. Keys and scope sets live in parallel
 * slot arrays. The first size entries of order list the used slots in sorted key order, and the
 * entries after them are free slots. Removing a key nulls its slot but keeps its ScopeSet for a
 * later set to reuse. Positions from indexOfKey index into order, not into the slot arrays, and
 * are what scopeSetAt expects.
 */
package unnamed

class IdentityMultiMap<T> {
    var size = 0
    /**
     * Starts as 0..49, meaning every slot is free.
     */
    var order = IntArray(50) { it }
    var keys = arrayOfNulls<Any>(50)
    var scopeSets = arrayOfNulls<ScopeSet<T>>(50)

    operator fun set(value: Any, scope: T) {
        var index = -1
        if (size > 0) {
            index = indexOfKey(value)
            if (index >= 0) {
                scopeSetAt(index).add(scope)
                return
            }
        }
        // Insertion position taken from indexOfKey's negative result. In an empty map, index stays
        // -1, which gives 0.
        val keyIndex = -(index + 1)
        val scopeSet: ScopeSet<T>
        if (size < order.size) {
            // Takes the first free slot, and that slot's old ScopeSet if it still has one.
            val scopeIndex = order[size]
            keys[scopeIndex] = value
            scopeSet = scopeSets[scopeIndex] ?: ScopeSet<T>().also {
                scopeSets[scopeIndex] = it
            }
            val toMoveCount = size - keyIndex
            if (toMoveCount > 0) {
                order.copyInto(
                    order,
                    keyIndex + 1,
                    keyIndex,
                    size
                )
            }
            order[keyIndex] = scopeIndex
            size++
        } else {
            // Every slot is used, so order is a permutation of 0..size-1. The new key takes slot
            // size, and slots from size+1 on form the free tail. Example: at 50 entries the arrays
            // grow to 100, the key goes into slot 50, and slots 51..99 are free.
            val targetChunkSize = order.size * 2
            val newScopeSets = scopeSets.copyOf(targetChunkSize)
            val scopeIndex = size
            scopeSet = ScopeSet<T>()
            newScopeSets[scopeIndex] = scopeSet
            scopeSets = newScopeSets

            keys = keys.copyOf(targetChunkSize)
            keys[scopeIndex] = value

            val newOrder = IntArray(targetChunkSize)
            for (i in (size + 1) until newOrder.size) {
                newOrder[i] = i
            }
            val toMoveCount = size - keyIndex
            if (toMoveCount > 0) {
                order.copyInto(newOrder, keyIndex + 1, keyIndex, size)
            }
            newOrder[keyIndex] = scopeIndex
            if (keyIndex > 0) {
                order.copyInto(newOrder, 0, 0, keyIndex)
            }
            order = newOrder

            size++
        }
        scopeSet.add(scope)
    }


    operator fun contains(element: Any) = indexOfKey(element) >= 0

    fun indexOfKey(value: Any?): Int {
        val valueHash = System.identityHashCode(value)
        var lower = 0
        var upper = size - 1
        while (lower <= upper) {
            val middle = (lower + upper) ushr 1
            val keyAtMiddle = keys[order[middle]]!!
            val keyAtMiddleHash = System.identityHashCode(keyAtMiddle)
            // Different objects can share a hash, so on a tie the code scans left and then right
            // across the run of equal hashes, looking for the same reference.
            if (keyAtMiddleHash < valueHash) lower = middle + 1 else if (keyAtMiddleHash > valueHash) upper =
                middle - 1 else {
                if (value === keyAtMiddle) return middle
                var observerIndex = middle
                while (--observerIndex > -1) {
                    val observer = keys[order[observerIndex]]!!
                    if (observer === value) return observerIndex
                    if (System.identityHashCode(observer) != valueHash) break
                }
                observerIndex = middle
                while (++observerIndex < size) {
                    val observer = keys[order[observerIndex]]!!
                    if (observer === value) return observerIndex
                    if (System.identityHashCode(observer) != valueHash) break
                }
                // No match among the ties: the insertion point is just past the right end of the
                // run.
                return -(observerIndex + 1)
            }
        }
        return -(lower + 1)
    }

    fun remove(value: Any, scope: ComposeOwner): Boolean {
        val idx = indexOfKey(value)
        if (idx >= 0) {
            val scopeIdx = order[idx]
            val scopeSet = scopeSets[scopeIdx] ?: return false
            val result = scopeSet.remove(scope)
            if (scopeSet.size == 0) {
                val toCopyCount = size - (idx + 1)
                if (toCopyCount > 0) {
                    order.copyInto(order, idx, idx + 1, size)
                }
                // The freed slot moves to order[size - 1], which becomes the first free entry once
                // size is decremented.
                order[size - 1] = scopeIdx
                keys[scopeIdx] = null
                size--
            }
            return result
        }
        return false
    }

    fun removeFromAll(scope: T) {
        var newSize = 0
        for (i in 0 until size) {
            val scopeIdx = order[i]
            val scopeSet = scopeSets[scopeIdx]!!
            scopeSet.remove(scope)
            if (scopeSet.size > 0) {
                // The swap keeps surviving keys in sorted order, because positions newSize to i-1
                // hold only emptied slots, which end up after the survivors.
                if (newSize != i) {
                    val t = order[newSize]
                    order[newSize] = scopeIdx
                    order[i] = t
                }
                newSize++
            }
        }
        for (i in newSize until size) {
            keys[order[i]] = null
        }
        size = newSize
    }

    fun scopeSetAt(index: Int): ScopeSet<T> {
        val scopeIndex = order[index]
        return scopeSets[scopeIndex]!!
    }
}
