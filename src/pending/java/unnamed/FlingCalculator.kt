/*
 * Estimates a fling from its starting velocity. logDecay turns the speed into a log-scaled decay
 * term, and computeFlingInfo turns that term into a travel distance and a duration in
 * milliseconds, bundled in a FlingInfo value.
 */
package unnamed

import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln

class FlingCalculator(val friction: Float, val densityScope: DensityScope) {

    val physicalCoeff: Float = 386.0878f * densityScope.density * 160.0f * 0.84f

    class FlingInfo (val initialVelocity : Float, val distance : Float, val duration : Long){
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FlingInfo) return false
            if (initialVelocity != other.initialVelocity) return false
            if (distance != other.distance) return false
            if (duration != other.duration) return false
            return true
        }

        override fun hashCode(): Int {
            var result = initialVelocity.hashCode()
            result = 31 * result + distance.hashCode()
            result = 31 * result + duration.hashCode()
            return result
        }

        override fun toString(): String =
            "FlingInfo(initialVelocity=$initialVelocity, distance=$distance, duration=$duration)"

    }

    fun logDecay(velocity : Float) : Double{
        val t = FlingCurve.splinePositions
        val i = friction * physicalCoeff
        // Uses the absolute speed, so velocities of -1000 and 1000 both give ln(350 / (friction *
        // physicalCoeff)).
        return ln((0.35f * abs(velocity)).toDouble() / i)
    }

    fun computeFlingInfo( velocity: Float): FlingInfo {
        val du = logDecay(velocity)
        // The distance is friction * physicalCoeff * exp(inflexion / (inflexion - 1) * du), so the
        // sign of the velocity is lost here.
        val generalD = (exp((AndroidFlingDecaySpec.inflexion.toDouble() / (AndroidFlingDecaySpec.inflexion - 1.0) * du) ) *
                (friction * physicalCoeff).toDouble()).toFloat()
        // The duration is exp(du / (inflexion - 1)) seconds, multiplied by 1000 and truncated to
        // whole milliseconds.
        val durationMs = (exp(du / (AndroidFlingDecaySpec.inflexion.toDouble() - 1.0)) * 1000.0).toLong()
        return FlingInfo(velocity, generalD, durationMs)
    }

}
