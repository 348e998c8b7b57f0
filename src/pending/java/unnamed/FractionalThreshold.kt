/*
 * Threshold config that puts the threshold a fixed fraction, one half, of the way between two
 * positions.
 */
package unnamed

class FractionalThreshold : ThresholdConfig {

    val fraction: Float = 0.5f

    /**
     * Interpolates from a toward b by fraction; e.g. a = 0 and b = 200 give 100.
     */
    override fun computeThreshold(density: Density, a: Float, b: Float): Float {
        return ComposeUtils.lerp(a, b, fraction)
    }

    override fun toString(): String {
        return TextFormat.appendAndClose(TextBuilder.start("FractionalThreshold(fraction="), fraction, ')')
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj !is FractionalThreshold) return false
        return java.lang.Float.compare(fraction, obj.fraction) == 0
    }

    override fun hashCode(): Int {
        return fraction.toBits()
    }
}
