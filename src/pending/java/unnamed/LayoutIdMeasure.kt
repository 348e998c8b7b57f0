/*
 * Measure node that copies the layout direction, density and font scale into the shared layout
 * scope, runs the given block, and wraps its result with the child count reached.
 */
package unnamed

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints

class LayoutIdMeasure(
    val scope: ConstraintLayoutScope,
    val measureBlock: LayoutScope.(Constraints) -> MeasureLayoutResult,
    name: String,
) : Node(name) {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureLayoutResult {
        with(scope.layoutScope) {
            layoutDirection = this@measure.layoutDirection
            density = this@measure.density
            fontScale = this@measure.fontScale
        }
        // Each measure pass counts children from zero.
        scope.childIndex = 0
        val measureResult = measureBlock(scope.layoutScope, constraints)

        return MeasureResult(measureResult, scope, scope.childIndex)
    }
}
