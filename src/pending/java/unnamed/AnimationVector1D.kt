/*
 * Holds a one-component animation vector in a single mutable Float. Index 0 reads and writes it;
 * other indices read 0 and ignore writes.
 */
package unnamed

internal class AnimationVector1D(var value: Float) : AnimationVector() {
    override val size: Int = 1

    override fun get(index: Int): Float = if (index == 0) value else 0f

    /**
     * Returns a fresh zeroed vector, not a copy of the current value.
     */
    override fun newVector(): AnimationVector = AnimationVector1D(0f)

    override fun reset() {
        value = 0f
    }

    override fun set(
        index: Int,
        value: Float,
    ) {
        if (index == 0) this.value = value
    }

    /**
     * Equality and hashCode both rest only on value.
     */
    override fun equals(other: Any?): Boolean {
        if (other is AnimationVector1D) {
            return other.value == value
        } else {
            return false
        }
    }

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = "AnimationVector1D: value = $value"
}
