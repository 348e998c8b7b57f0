/*
 * Measures children as a stack in one box and places each one with ContentPlacer and the given
 * alignment. Children not flagged matchParentSize are measured first. The box grows from the
 * minimum constraints to the widest and tallest of them. Flagged children are then measured at
 * exactly that box size. The policy's own matchParentSize flag decides whether children keep the
 * incoming minimums or have them reset to zero.
 */
package unnamed

import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

class ContentMeasurePolicy(
    private val alignment: AlignmentProvider,
    private val matchParentSize: Boolean
) : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        if (measurables.isEmpty()) {
            // With no children the box takes the minimum size. For example, minWidth 0 and
            // minHeight 0 give a 0x0 layout.
            return layout(
                width  = constraints.minWidth,
                height = constraints.minHeight,
                alignmentLines = EmptyAlignmentLines.instance
            ) { /* no-op */ }
        }

        // Prepare constraints for children
        val contentsConstraints = if (matchParentSize) {
            // The incoming constraints are kept, so every child must be at least the minimum size.
            constraints
        } else {
            // The minimums are zeroed so children can be smaller than the box. The maximums still
            // apply.
            constraints.copy(minWidth = 0, minHeight = 0)
        }

        // Single child fast-path
        if (measurables.size == 1) {
            val firstChild: Measurable = measurables[0]
            // A null parentData, or parentData of another type, counts as not matchParentSize.
            val data = firstChild.parentData as? MatchParentSizeData
            val placeable: Placeable
            val width: Int
            val height: Int

            // A matchParentSize child is measured at exactly minWidth by minHeight.
            if (data?.matchParentSize == true) {
                width = constraints.minWidth
                height = constraints.minHeight
                placeable = firstChild.measure(Constraints.fixed(width, height))
            } else {
                placeable = firstChild.measure(contentsConstraints)
                // The size never drops below the min constraints, and a larger child grows it, so
                // minWidth 300 with a 350 px child gives 350.
                width = maxOf(constraints.minWidth, placeable.width)
                height = maxOf(constraints.minHeight, placeable.height)
            }

            return layout(width, height, EmptyAlignmentLines.instance) {
                ContentPlacer.place(this, placeable, firstChild, layoutDirection, width, height, alignment)
            }
        }

        // Multiple children path
        val placeables = arrayOfNulls<Placeable>(measurables.size)
        // The box starts at the minimums and only grows, so it is never smaller than the incoming
        // min constraints.
        var width = constraints.minWidth
        var height = constraints.minHeight
        var hasMatchParentSize = false

        // First pass measures the children that don't match the parent size
        for (i in measurables.indices) {
            val child = measurables[i]
            val data = child.parentData as? MatchParentSizeData
            if (data?.matchParentSize != true) {
                val p = child.measure(contentsConstraints)
                placeables[i] = p
                width  = maxOf(width, p.width)
                height = maxOf(height, p.height)
            } else {
                hasMatchParentSize = true
            }
        }

        // Second pass for matchParentSize children
        if (hasMatchParentSize) {
            // The box size is fixed for flagged children; a 200x120 box measures each of them at
            // exactly 200x120. An infinite dimension gets a minimum of 0, because Constraints does
            // not accept an infinite minimum.
            val matchParentConstraints = Constraints(
                minWidth  = if (width  == Int.MAX_VALUE) 0 else width,
                maxWidth  = width,
                minHeight = if (height == Int.MAX_VALUE) 0 else height,
                maxHeight = height
            )
            for (i in measurables.indices) {
                val child = measurables[i]
                val data = child.parentData as? MatchParentSizeData
                if (data?.matchParentSize == true) {
                    // This pass must follow the first one, since the box size is final only after
                    // all unflagged children are measured.
                    placeables[i] = child.measure(matchParentConstraints)
                }
            }
        }

        return layout(width, height, EmptyAlignmentLines.instance) {
            // Children are placed in list order at the final box size.
            for ((index, placeableVal) in placeables.withIndex()) {
                // Every index is filled by one of the two passes, so each slot holds a Placeable
                // here.
                val placeable = placeableVal ?: throw NullPointerException(
                    "null cannot be cast to non-null type androidx.compose.ui.layout.Placeable"
                )
                ContentPlacer.place(this, placeable, measurables[index], layoutDirection, width, height, alignment)
            }
        }
    }
}
