/*
 * Contract for driving a float value: stepping by rate or by timed fraction, timing values, and
 * interpolating.
 */
package unnamed

interface FloatAnimationDriver {
    val current: Float

    fun stepBy(deltaPerNanosecond: Float, deltaNanos: Long): Float

    fun stepTimed(fraction: Float, end: Float, durationNanos: Long): Float

    fun timeFor(value: Float): Long

    fun interpolate(fraction: Float, end: Float): Float
}
