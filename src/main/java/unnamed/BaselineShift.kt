/*
 * Holds one float multiplier and compares and hashes instances by that value alone.
 */
package unnamed

class BaselineShift(val multiplier: Float) {
    override fun equals(other: Any?): Boolean {
        return other is BaselineShift && multiplier == other.multiplier
    }

    override fun hashCode(): Int {
        return multiplier.hashCode()
    }

    override fun toString(): String {
        return "BaselineShift(multiplier=$multiplier)"
    }

    companion object
}
