/*
 * Closed Long range built on the progression's first and last values, in which all empty ranges
 * are equal.
 */
package unnamed

/**
 * A closed range of values of the type `Long`.
 */
class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive), ClosedRange<Long> {

    override val start: Long get() = first
    override val endInclusive: Long get() = last

    override fun contains(value: Long): Boolean = first <= value && value <= last

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean =
            other is LongRange && (isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last)

    /**
     * Empty ranges hash to -1 to match equals; otherwise each bound is folded by xoring its high
     * and low halves.
     */
    override fun hashCode(): Int =
            if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

    override fun toString(): String = "$first..$last"

    /**
     * EMPTY is 1..0, since any range whose start is above its end is empty.
     */
    companion object {
        /** An empty range of values of type Long. */
        val EMPTY = LongRange(1, 0)
    }
}
