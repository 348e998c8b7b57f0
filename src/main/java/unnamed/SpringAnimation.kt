package unnamed

import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

class SpringAnimation {

    private var initialized = false

    // Cached values that we need for computing the damped amplitude and frequency
    private var positiveRoot = 0.0 // Used for computing overdamped amplitude and frequency
    private var negativeRoot = 0.0 // Used for computing overdamped amplitude and frequency
    private var dampedFrequency = 0.0 // Used for computing underdamped amplitude and frequency

    /**
     * The position that the spring will animate towards. It must be set before the animation
     * starts.
     */
    var finalPosition = 1f

    /**
     * The damping ratio for the spring being setup that indicates by how much the spring oscillates
     * about the final position. Smaller dampingRatio produces bouncier behavior in the spring.
     */
    var dampingRatio = 1f
        set(value) {
            field = value
            initialized = false
        }

    /**
     * Square root of the spring stiffness, i.e. the undamped natural frequency of the spring.
     */
    var stiffness = sqrt(50.0)
        set(value) {
            field = value
            initialized = false
        }

    /**
     * Compute the position and velocity of the spring after the given time, starting from the
     * given position and velocity.
     *
     * @param initPos      Initial position
     * @param initialVel   Initial velocity
     * @param deltaT       change in time in milliseconds
     * @return Position and velocity packed into a single long (position in the upper 32 bits)
     */
    fun computeSpringState(initPos: Float, initialVel: Float, deltaT: Long): Long {
        // deltaT is in milliseconds; for example, 16 ms becomes 0.016 s.
        var t = deltaT / 1000.0
        val finalPos = (finalPosition).toDouble()
        // The roots and damped frequency are cached, and recomputed after dampingRatio or
        // stiffness changes.
        if (!initialized) {
            if (finalPosition == Float.MAX_VALUE) {
                throw IllegalStateException(
                    "Error: Final position of the spring must be set before the animation starts")
            }

            val dampingRatioSq = dampingRatio.toDouble() * dampingRatio

            // Overdamped roots are -ζω ± ω√(ζ²−1); for example, ζ=2 and ω=1 give about -0.27 and
            // -3.73.
            if (dampingRatio > 1) { // For over-damped (damping ratio > 1)
                positiveRoot = -dampingRatio * stiffness + stiffness * sqrt(dampingRatioSq - 1)
                negativeRoot = -dampingRatio * stiffness - stiffness * sqrt(dampingRatioSq - 1)
            } else if (dampingRatio >= 0 && dampingRatio < 1) { // For under-damped (damping ratio < 1)
                dampedFrequency = stiffness * sqrt(1 - dampingRatioSq)
            }

            initialized = true
        }

        var velocity = initialVel.toDouble()
        // Motion is solved relative to finalPosition, so zero distance with zero velocity stays at
        // rest.
        val distance = (initPos - finalPosition).toDouble()
        val c_1: Double
        val c_2: Double
        if (dampingRatio > 1) { // Overdamped
            c_2 = (distance * negativeRoot - velocity) / (negativeRoot - positiveRoot)
            c_1 = distance - c_2
            velocity = c_1 * negativeRoot * exp(negativeRoot * t) +
                c_2 * positiveRoot * exp(positiveRoot * t)
            // From here on, t holds the displacement from finalPosition rather than time.
            t = c_1 * exp(negativeRoot * t) + c_2 * exp(positiveRoot * t)
        } else if (dampingRatio == 1.0f) { // Critically damped
            c_1 = distance
            c_2 = velocity + stiffness * distance
            velocity = (c_2 * t + c_1) * exp(-stiffness * t) * -stiffness +
                c_2 * exp(-stiffness * t)
            t = (c_2 * t + c_1) * exp(-stiffness * t)
        } else { // Underdamped
            c_1 = distance
            c_2 = (velocity + stiffness * dampingRatio * distance) / dampedFrequency
            val sinVal = sin(dampedFrequency * t)
            val cosVal = cos(dampedFrequency * t)

            velocity = -dampingRatio * stiffness * exp(-dampingRatio * stiffness * t) *
                (c_1 * cosVal + c_2 * sinVal) +
                exp(-dampingRatio * stiffness * t) *
                (-dampedFrequency * c_1 * sinVal + dampedFrequency * c_2 * cosVal)
            t = exp(-dampingRatio * stiffness * t) * (c_1 * cosVal + c_2 * sinVal)
        }

        // Adding back the target turns the displacement into an absolute position.
        val position = (t + finalPos).toFloat()
        // The mask keeps a negative velocity's bits from sign-extending over the position half.
        return position.toBits().toLong() shl 32 or (velocity.toFloat().toBits().toLong().and(0xffff_ffffL))
    }
}
