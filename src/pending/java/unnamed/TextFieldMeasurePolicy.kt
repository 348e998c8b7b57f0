/*
 * Measures its single child with the minimum width and height raised toward state.minSize but kept
 * inside the incoming constraints, then reports the child's own size and places it at the origin.
 */
package unnamed

import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp

class TextFieldMeasurePolicy(
    private val state: ResolvedTextParams
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {
    override fun invoke(measureScope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
        Modifier.defaultMinSize(Dp.Unspecified, Dp.Unspecified)

        // The stored size acts as the minimum, kept within the incoming constraints
        val size = state.minSize
        // For example, with a width range of 0..200, a minSize width of 300 gives minWidth 200,
        // and a minSize width of 50 gives 50.
        val childConstraints = constraints.copy(
            minWidth = size.width.coerceIn(constraints.minWidth, constraints.maxWidth),
            minHeight = size.height.coerceIn(constraints.minHeight, constraints.maxHeight)
        )
        val childPlaceable = measurable.measure(childConstraints)

        val width = childPlaceable.width

        val height = childPlaceable
            .height

        // The reported size is exactly what the child chose within childConstraints.
        return measureScope.layout(width, height, emptyMap()) {
            childPlaceable.place(0, 0)
        }
    }
}
