/*
 * Holds a set of integer ids without mutation: ids from base to base+63 are bits of lowBits, ids
 * from base+64 to base+127 are bits of highBits, and ids below base sit in the sorted overflow
 * array. No method changes a set; updates return an existing instance or a new one, so callers
 * must keep the result. Adding an id at or beyond base+128 slides the window up and moves the old
 * bits into overflow. Iteration yields overflow, then lowBits, then highBits, so ids come out in
 * ascending order.
 */
package unnamed

import java.util.ArrayList

private const val BitsLong = 64

class SnapshotIdSet(
    val highBits: Long,
    val lowBits: Long,
    val base: Int,
    val overflow: IntArray?
) : Iterable<Int> {
    fun minus(other: SnapshotIdSet): SnapshotIdSet {
        if (other === EMPTY) return this
        if (this === EMPTY) return EMPTY

        var result: SnapshotIdSet = this
        // Sharing is tested by reference, so overflow arrays with equal contents but separate
        // objects still take the per-id loop.
        if (
            other.base == result.base &&
            other.overflow === result.overflow
        )
            // Fast path -- both sets share the same base and overflow array, so the bits can be
            // cleared directly.
            return SnapshotIdSet(
                result.highBits and other.highBits.inv(),
                result.lowBits and other.lowBits.inv(),
                result.base,
                result.overflow
            )

        // Remove the other set's ids one at a time
        for (snapshotId in other) result = result.remove(snapshotId)
        return result
    }

    /**
     * Clears the value in whichever region holds it; a clear bit, an id missing from overflow, or
     * an id at or above base+128 returns this same instance.
     */
    fun remove(value: Int): SnapshotIdSet {
        val index = value - base
        if (index in 0 until BitsLong && lowBits and (1L shl index) != 0L) {
            return SnapshotIdSet(highBits, lowBits and (1L shl index).inv(), base, overflow)
        }
        if (index in BitsLong until BitsLong * 2 && highBits and (1L shl (index - BitsLong)) != 0L) {
            return SnapshotIdSet(highBits and (1L shl (index - BitsLong)).inv(), lowBits, base, overflow)
        }
        if (index < 0 && overflow != null) {
            val found = overflow.binarySearch(value)
            if (found >= 0) {
                // It is a member of the set
                val end = overflow.size - 1
                if (end == 0) {
                    // Optimize the one member to empty
                    return SnapshotIdSet(highBits, lowBits, base, null)
                }
                // Copies all but the found slot: for overflow [3, 5, 9] and value 5, found is 1,
                // the first copy keeps [3] and the second moves 9 into slot 1.
                val newOverflow = IntArray(end)
                if (found > 0) {
                    overflow.copyInto(newOverflow, 0, 0, found)
                }
                if (found < end) {
                    overflow.copyInto(newOverflow, found, found + 1, end + 1)
                }
                return SnapshotIdSet(highBits, lowBits, base, newOverflow)
            }
        }
        return this
    }

    operator fun contains(value: Int): Boolean {
        val index = value - base
        if (index in 0 until BitsLong) {
            return lowBits and (1L shl index) != 0L
        } else if (index in BitsLong until BitsLong * 2) {
            return highBits and (1L shl (index - BitsLong)) != 0L
        } else if (index > 0) return false
        return overflow != null && overflow.binarySearch(value) >= 0
    }

    override fun iterator(): Iterator<Int> = iterator {
        overflow?.forEach {
            yield(it)
        }
        if (lowBits != 0L)
            for (i in 0 until BitsLong) {
                if (lowBits and (1L shl i) != 0L)
                    yield(base + i)
            }
        if (highBits != 0L)
            for (i in 0 until BitsLong) {
                if (highBits and (1L shl i) != 0L)
                    yield(base + BitsLong + i)
            }
    }

    fun or(other: SnapshotIdSet): SnapshotIdSet {
        if (other === EMPTY) return this
        if (this === EMPTY) return other

        if (
            other.base == base &&
            other.overflow === overflow
        ) return SnapshotIdSet(
            highBits or other.highBits,
            lowBits or other.lowBits,
            base,
            overflow
        )

        // Without a shared layout, ids are added one by one: when this set has no overflow its ids
        // go into other, otherwise other's ids go into this.
        return if (overflow == null) {
            var result = other
            this.forEach {
                result = result.add(it)
            }
            result
        } else {
            var result = this
            other.forEach {
                result = result.add(it)
            }
            result
        }
    }

    fun add(value: Int): SnapshotIdSet {
        val index = value - base
        if (index in 0 until BitsLong) {
            if (lowBits and (1L shl index) == 0L)
                return SnapshotIdSet(highBits, lowBits or (1L shl index), base, overflow)
        } else if (index in BitsLong until BitsLong * 2) {
            if (highBits and (1L shl (index - BitsLong)) == 0L)
                return SnapshotIdSet(highBits or (1L shl (index - BitsLong)), lowBits, base, overflow)
        } else if (index >= BitsLong * 2) {
            if (contains(value))
                return this
            var lows = lowBits
            var highs = highBits
            var i = base
            // end is value+1 rounded down to a multiple of 64 and becomes the new base; it always
            // exceeds base+64, so the loop ends with i at end and both words empty. For base 0 and
            // value 200, end is 192, all old bits move to overflow and the recursive add sets bit
            // 8; value 191 also gives end 192, so it lands in overflow instead.
            val end = (value + 1) / BitsLong * BitsLong
            var list: ArrayList<Int>? = null
            while (i < end) {
                if (lows != 0L) {
                    if (list == null) {
                        // The list is created lazily from the old overflow, so the appended window
                        // ids follow it and the list stays ascending.
                        list = ArrayList<Int>().apply { overflow?.forEach { add(it) } }
                    }
                    for (b in 0 until BitsLong) {
                        if (lows and (1L shl b) != 0L)
                            list.add(i + b)
                    }
                }
                if (highs == 0L) {
                    // No high bits left: move the base straight up to the end
                    i = end
                    lows = 0L
                    break
                }
                lows = highs
                highs = 0L
                i += BitsLong
            }
            return SnapshotIdSet(highs, lows, i, list?.toIntArray() ?: overflow).add(value)
        } else {
            // index < 0: the value belongs in the sorted overflow array
            if (overflow == null)
                return SnapshotIdSet(highBits, lowBits, base, intArrayOf(value))
            val overflowIndex = overflow.binarySearch(value)
            if (overflowIndex < 0) {
                // A miss returns -(insertion point) - 1: adding 5 to [3, 9] gives -2, so at is 1
                // and the array becomes [3, 5, 9].
                val at = -(overflowIndex + 1)
                val newOverflow = IntArray(overflow.size + 1)
                overflow.copyInto(newOverflow, 0, 0, at)
                overflow.copyInto(newOverflow, at + 1, at, overflow.size)
                newOverflow[at] = value

                return SnapshotIdSet(highBits, lowBits, base, newOverflow)
            }
        }
        return this
    }

    override fun toString(): String {
        return super.toString() + " [${map { it.toString() }.joinToString(", ")}]"
    }

    companion object {
        /**
         * minus and or detect this instance by identity for their early returns.
         */
        @JvmField
        val EMPTY = SnapshotIdSet(0L, 0L, 0, null)
    }
}
