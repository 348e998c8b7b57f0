package unnamed

import androidx.compose.animation.core.Easing
import kotlin.math.abs

/**
 * The curve runs from (0,0) to (1,1) through fixed control points (0.4, 0) and (x2, 1).
 */
class CubicBezierEasing(
    val x2: Float,
) : Easing {

    val x1: Float = 0.4f
    val y1: Float = 0f
    
    val y2: Float = 1f

    override fun transform(fraction: Float): Float {
        // 0, 1 and any fraction outside that range come back unchanged.
        if (fraction > 0f && fraction < 1f) {
            var t0 = 0f
            var t1 = 1f

            // Use a simple binary search to find the t value giving us the desired x
            while (true) {
                val t = (t0 + t1) / 2

                // Calculate the x coordinate on the bezier x curve
                val x = x2 * 3f * (1f - t) * t * t +
                        x1 * 3f * (1f - t) * (1f - t) * t +
                        t * t * t

                // Stops once x is within 1e-3 of fraction; y uses that same t.
                if (abs(fraction - x) < 1e-3f) {
                    // Use the matching t value to calculate the y value
                    return 3f * y2 * (1f - t) * t * t +
                            y1 * 3f * (1f - t) * (1f - t) * t +
                            t * t * t
                }
                if (x < fraction) {
                    t0 = t
                } else {
                    t1 = t
                }
            }
        }
        return fraction
    }

    /**
     * All four points are compared, though only x2 can differ.
     */
    override fun equals(other: Any?): Boolean {
        return (other is CubicBezierEasing) &&
                (x1 == other.x1) && (y1 == other.y1) &&
                (x2 == other.x2) && (y2 == other.y2)
    }

    override fun hashCode(): Int {
        var result = x1.hashCode()
        result = 31 * result + y1.hashCode()
        result = 31 * result + x2.hashCode()
        result = 31 * result + y2.hashCode()
        return result
    }
}
