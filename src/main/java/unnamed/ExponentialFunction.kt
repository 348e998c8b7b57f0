/*
 * Callable curve e^(decayRate·p)·(slope·p + intercept) + offset; at p = 0 it returns intercept +
 * offset.
 */
package unnamed

import kotlin.math.exp

class ExponentialFunction(
    val intercept: Double,
    private val slope: Double,
    private val decayRate: Double,
    private val offset: Double
) : (Number) -> Double {
    override fun invoke(p: Number): Double = (exp((decayRate * p.toDouble())) * ((slope * p.toDouble()) + intercept)) + offset
}
