/*
 * Moves from toward to by the converted offset; when to equals from, the sign is zero and from is
 * returned unchanged.
 */
package unnamed

import kotlin.math.sign

data class FixedThreshold(
    private val offset: Dp,
) : FloatInterpolator {
    override fun DensityScope.combine(
        from: Float,
        to: Float
    ): Float {
        val offsetPx = toSp(offset)
        return from + (offsetPx * sign(to - from))
    }
}
