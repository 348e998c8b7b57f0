/*
 * Layout modifier that measures its content with the incoming constraints, enlarges the reported
 * size to at least minSize, and centers the content in that box; equality and hashing use only
 * minSize.
 */
package unnamed

import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.DpSize
import kotlin.math.max
import kotlin.math.roundToInt

// Grows the content to at least minSize and centers it inside.
internal class CenterMeasurePolicy(
    val minSize: DpSize
): LayoutModifier {
    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        // Measure the wrapped content
        val placeable = measurable.measure(constraints)
        // The content keeps its own measured size and only the layout box grows, so 30px content
        // with a 48px minimum gives a 48px box.
        val width = max(placeable.width, minSize.width.roundToPx())
        val height = max(placeable.height, minSize.height.roundToPx())
        return layout(width, height, emptyMap()) {
            // The offset is half the leftover space, rounded: a 48px box around 29px content gives
            // 19/2 = 9.5, rounded to 10; content at or above minSize gets 0.
            val x = ((width - placeable.width) / 2f).roundToInt()
            val y = ((height - placeable.height) / 2f).roundToInt()
            placeable.place(x, y)
        }
    }

    override fun equals(other: Any?): Boolean {
        val otherPolicy = other as? CenterMeasurePolicy ?: return false
        return minSize == otherPolicy.minSize
    }

    override fun hashCode(): Int = minSize.hashCode()
}
