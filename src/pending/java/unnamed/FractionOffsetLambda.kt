/*
 * Returns the source fraction plus the offset state's integer value divided by 100000. For
 * example, an offset of 250 adds 0.0025, and toInt drops any fractional part first.
 */
package unnamed

class FractionOffsetLambda(val source: OffsetSource) : () -> Float {
    override fun invoke(): Float {
        return source.fraction() + (source.position.offsetState.value as Number).toInt() / (100f * 1000)
    }
}
