/*
 * Turns two Floats into one under a DensityScope; callable as a lambda.
 */
package unnamed

fun interface FloatInterpolator {
    fun interpolate(density: DensityScope, from: Float, to: Float): Float
}
