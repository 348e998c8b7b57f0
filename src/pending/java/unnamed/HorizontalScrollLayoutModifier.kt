/*
 * Measures one child that may be wider than the available space, then shifts it left by the
 * current scroll offset, so a wide line of text can scroll horizontally inside a narrower box.
 * readAt measures the child and reports the visible size. During placement it rebuilds a layout
 * input from the newest text layout result and passes the visible and full widths to the shared
 * scroller state. It then places the child at the negated offset. equals and hashCode both use all
 * four constructor values, so two instances match only when every value matches.
 */
package unnamed

import kotlin.math.min
import kotlin.math.roundToInt

private class HorizontalScrollLayoutModifier(
    private val scrollerPosition: SwipeOffsetState,
    private val cursorOffset: Int,
    private val transformedText: TextTransformation,
    private val textLayoutResultProvider: () -> TextLayoutResult2?
) : SampleReader {

    override fun readAt(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Long
    ): MeasureResult {
        // Lift the width limit when the content does not fit into the given maximum width.
        val placeable = measurable.measure(
            if (measurable.maxIntrinsicWidth(Constraints(constraints).maxHeight) <
                Constraints(constraints).maxWidth
            ) {
                Constraints(constraints)
            } else {
                Constraints(constraints).copy(maxWidth = Int.MAX_VALUE)
            }
        )

        // The reported width is capped at the maximum: a child 500 wide with a max of 300 reports
        // 300, which leaves 200 of the child outside the box.
        val width = min(placeable.width, Constraints(constraints).maxWidth)
        val height = placeable.height

        return scope.layout(width, height, emptyMap()) {
            // Read inside the placement block, so the latest result is used; when it is null, a
            // null previous input is passed on.
            val textLayoutResult = textLayoutResultProvider()
            val textLayoutInput = TextLayoutUtils.createLayoutInput(
                scope,
                cursorOffset,
                transformedText,
                textLayoutResult?.input,
                scope.layoutDirection == LayoutDirection.Rtl,
                placeable.width
            )

            // Called before offset is read below, so any change updateBounds makes to the offset
            // takes effect in this same placement.
            scrollerPosition.updateBounds(
                ScrollOrientation.Horizontal,
                textLayoutInput,
                width,
                placeable.width
            )

            // Negated so that a positive scroll moves the content left; an offset of 40.6 places
            // the child at x = -41 after rounding.
            val xCursorOffset = -scrollerPosition.offset
            val xCursorOffsetInt = xCursorOffset.roundToInt()
            placeable.placeRelative(xCursorOffsetInt, 0)
        }
    }

    override fun toString(): String =
        "HorizontalScrollLayoutModifier(" +
                "scrollerPosition=$scrollerPosition, " +
                "cursorOffset=$cursorOffset, " +
                "transformedText=$transformedText, " +
                "textLayoutResultProvider=$textLayoutResultProvider" +
                ")"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HorizontalScrollLayoutModifier) return false
        if (scrollerPosition != other.scrollerPosition) return false
        if (cursorOffset != other.cursorOffset) return false
        if (transformedText != other.transformedText) return false
        // Lambdas compare by identity, so passing a new provider instance makes two otherwise
        // identical modifiers unequal.
        if (textLayoutResultProvider != other.textLayoutResultProvider) return false
        return true
    }

    override fun hashCode(): Int {
        var result = scrollerPosition.hashCode()
        // cursorOffset is already an Int, so it is mixed in directly instead of through
        // hashCode().
        result = 31 * result + cursorOffset
        result = 31 * result + transformedText.hashCode()
        result = 31 * result + textLayoutResultProvider.hashCode()
        return result
    }
}
