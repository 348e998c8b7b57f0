/*
 * Evaluates e^(x·paramB)·(paramA·(1 + x·paramB) + paramC·paramB); at x = 0 it gives paramA +
 * paramC·paramB.
 */
package unnamed

import kotlin.math.exp

class ExpDecayFunction(
	private val paramA: Double,
	private val paramB: Double,
	private val paramC: Double,
) : Function1<Double, Double> {
	override fun invoke(x: Double): Double {

		return exp(x * paramB) * (paramA * (1 + x * paramB) + paramC * paramB)
	}
}
