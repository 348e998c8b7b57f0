/*
 * Describes a progress range; equality, hashing and toString cover range, current and steps, but
 * only range is set per instance.
 */
package unnamed

class ProgressBarRangeInfo(val range: ClosedFloatingPointRange<Float>) {
    /**
     * current and steps are 0 for every instance, since the constructor cannot set them.
     */
    val current: Float = 0f
    val steps: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgressBarRangeInfo) return false
        if (current != other.current) return false
        if (range != other.range) return false
        return steps == other.steps
    }

    override fun hashCode(): Int {
        var result = current.hashCode()
        result = 31 * result + range.hashCode()
        result = 31 * result + steps
        return result
    }

    override fun toString(): String {
        return "ProgressBarRangeInfo(current=$current, range=$range, steps=$steps)"
    }

    /**
     * Default uses the empty 0..0 range, so it equals any other instance built from 0f..0f.
     */
    companion object {
        // This is a useful default for a progress bar.
        val Default: ProgressBarRangeInfo = ProgressBarRangeInfo(0f..0f)
    }
}
