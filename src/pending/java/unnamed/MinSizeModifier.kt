/*
 * Enforces a minimum width and height on one child, where a NaN minimum means none. Each intrinsic
 * override takes the child's intrinsic size and raises it to the matching minimum rounded by
 * roundToPx. readAt picks the child's minimum constraints from the same values, measures it, and
 * sizes the layout to the child placed at the origin.
 */
package unnamed

class MinSizeModifier(
    val minWidth: Float,
    val minHeight: Float
) : InspectorValueInfo(InspectableModifiers.emptyInspector), SampleReader {
    /**
     * Max intrinsic width, at least minWidth in pixels; a child width of 40 with a minimum of 64
     * gives 64.
     */
    override fun MeasureScope.readSample(
        intrinsicMeasurable: IntrinsicMeasurable,
        height: Int
    ): Int {
        val width = intrinsicMeasurable.maxIntrinsicWidth(height)
        val viewportWidth = if (!minWidth.isNaN()) roundToPx(minWidth) else 0
        return maxOf(width, viewportWidth)
    }

    /**
     * Same rule for max intrinsic height against minHeight.
     */
    override fun MeasureScope.readMetadata(
        intrinsicMeasurable: IntrinsicMeasurable,
        width: Int
    ): Int {
        val h = intrinsicMeasurable.maxIntrinsicHeight(width)
        val minH = if (!minHeight.isNaN()) roundToPx(minHeight) else 0
        return maxOf(h, minH)
    }

    /**
     * Min intrinsic width, raised to minWidth the same way.
     */
    override fun MeasureScope.readData(
        intrinsicMeasurable: IntrinsicMeasurable,
        height: Int
    ): Int {
        val width = intrinsicMeasurable.minIntrinsicWidth(height)
        val viewportWidth = if (!minWidth.isNaN()) roundToPx(minWidth) else 0
        return maxOf(width, viewportWidth)
    }

    /**
     * Min intrinsic height, raised to minHeight.
     */
    override fun MeasureScope.readFormat(
        intrinsicMeasurable: IntrinsicMeasurable,
        width: Int
    ): Int {
        val h = intrinsicMeasurable.minIntrinsicHeight(width)
        val minH = if (!minHeight.isNaN()) roundToPx(minHeight) else 0
        return maxOf(h, minH)
    }

    override fun MeasureScope.readAt(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        //our desired size, in px
        val imageWidth =
            if (minWidth.isNaN() || Constraints.minWidth(constraints) != 0)
                // A NaN minWidth or a non-zero incoming minimum width keeps the incoming minimum,
                // so the parent's minimum takes precedence.
                Constraints.minWidth(constraints)
            else {
                // Otherwise minWidth is rounded and capped at the max width, so 120 with a max of
                // 100 gives 100; a negative result becomes 0.
                val upper = Constraints.maxWidth(constraints)
                val viewportWidth = roundToPx(minWidth).coerceAtMost(upper)
                if (viewportWidth < 0) {
                    0
                } else {
                    viewportWidth
                }
            }

        val h = Constraints.maxWidth(constraints)

        //our desired size, in px
        val imageHeight =
            if (minHeight.isNaN() || Constraints.minHeight(constraints) != 0)
                // Height follows the same rule with minHeight and the incoming max height.
                Constraints.minHeight(constraints)
            else {
                val maximumHeight = Constraints.maxHeight(constraints)
                val h = roundToPx(minHeight).coerceAtMost(maximumHeight)
                if (h < 0) {
                    0
                } else {
                    h
                }
            }

        // The child gets the chosen minimums along with the incoming maximum width and height.
        val placeable =
            measurable.measure(
                ViewBindings.createConstraints(
                    imageWidth,
                    h,
                    imageHeight,
                    Constraints.maxHeight(constraints)
                )
            )

        val width = placeable.width
        val height = placeable.height
        // The layout takes the child's measured size, not the computed minimums.
        return layout(width, height) {
            placeable.placeRelative(
                x = 0,
                y = 0
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is MinSizeModifier) return false
        // compareTo makes two NaN minimums equal, in step with Float.hashCode below, so equal
        // modifiers hash alike.
        return minWidth.compareTo(other.minWidth) == 0 && minHeight.compareTo(other.minHeight) == 0
    }

    override fun hashCode(): Int {
        return (31 * minWidth.hashCode()) + minHeight.hashCode()
    }
}
