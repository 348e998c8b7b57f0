/*
 * A closed range of characters whose bounds are read back from the progression's first and last. A
 * range whose start lies after its end is empty, all empty ranges are equal, and each of them
 * hashes to -1.
 */
package unnamed

class CharRange(start: Char, endInclusive: Char) : ProgressionBase(start, endInclusive), ClosedRange<Char> {
    companion object {
        init {
            CharRange(1.toChar(), 0.toChar());
        }
    }

    override val start: Char
        get() = this.first

    override val endInclusive: Char
        get() = this.last

    override fun equals(other: Any?): Boolean {
        if (other is CharRange) {
            if (this.isEmpty()) {
                if (other.isEmpty()) {
                    return true;
                }
            }

            // This is also reached when only one side is empty. Their bounds must then differ, so
            // the result is false.
            if (this.start != other.start || this.endInclusive != other.endInclusive) {
                return false;
            }
            return true;
        }
        return false;
    }

    override fun hashCode(): Int {
        if (this.isEmpty()) {
            return -1;
        }
        // For 'a'..'c' this gives 97 * 31 + 99 = 3106.
        return this.start.code * 31 + this.endInclusive.code;
    }

    override fun isEmpty(): Boolean {
        return this.start.compareTo(this.endInclusive) > 0;
    }

    /**
     * This compares against the bounds directly, so an empty range contains no character.
     */
    fun containsChar(c: Char): Boolean {
        return c >= this.start && c <= this.endInclusive;
    }

    override fun toString(): String {
        return "" + this.start + ".." + this.endInclusive;
    }
}
