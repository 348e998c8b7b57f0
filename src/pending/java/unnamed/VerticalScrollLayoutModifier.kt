/*
 * Lets a text field's content be taller than its slot and shifts it vertically by the scroller's
 * offset. measure lays out the child with unbounded height and clamps the reported height to the
 * incoming maximum. During placement it works out the cursor rectangle, passes it to
 * scrollerPosition.update together with both heights, and then places the child raised by the
 * resulting offset.
 */
package unnamed

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

/**
 * A [LayoutModifier] which scrolls the content vertically.
 *
 */
data class VerticalScrollLayoutModifier(
    val scrollerPosition: ScrollerPosition,
    val cursorOffset: Int,
    val transformedText: TransformedText,
    val textLayoutResultProvider: () -> TextLayoutResultProxy?
) : LayoutModifier {

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        // The unbounded height lets the child measure its full text height, which update receives
        // as textFieldSize.
        val childConstraints = constraints.copy(maxHeight = Constraints.Infinity)
        val placeable = measurable.measure(childConstraints)
        val width = placeable.width
        // A 300 px child under a 120 px maximum reports 120, and the difference is what can
        // scroll.
        val height = minOf(placeable.height, constraints.maxHeight)
        return layout(width, height) {
            // The provider may return null; its value is then passed on as null.
            val textLayoutResult = textLayoutResultProvider.invoke()

            val cursorRectInChild = getCursorRectInTextField(
                state = this@measure,
                textFieldValue = this@VerticalScrollLayoutModifier.cursorOffset,
                transformedText = this@VerticalScrollLayoutModifier.transformedText,
                textLayoutResult = textLayoutResult?.value,
                minOneKLineShift = false,
                textFieldWidth = placeable.width,
            )

            scrollerPosition.update(
                orientation = Orientation.Vertical,
                rawCursorRect = cursorRectInChild,
                containerSize = height,
                textFieldSize = placeable.height
            )
            // Negated so a positive offset moves content up: an offset of 40.6 places the child at
            // y = -41.
            val scrollOffset = -scrollerPosition.offset
            placeable.placeRelative(0, scrollOffset.roundToInt())
        }
    }
}
