/*
 * Appends weight elements to a modifier chain; weight throws IllegalArgumentException for zero or
 * negative values before appending anything.
 */
package unnamed

object LayoutWeightModifier : WeightScope {
    override fun Modifier2.weight(weight: Float, fill: Boolean): Modifier2 {
        require(weight > 0.0) { "invalid weight $weight; must be greater than zero" }
        return this.then(WeightElement(weight, fill))
    }

    fun Modifier2.applyEmptyWeight() = this.then(EmptyWeightElement())
}
