/*
 * Measures a child with unchanged constraints and places it shifted by x and y, each rounded to
 * whole pixels.
 */
package unnamed

internal class OffsetModifier(val x: Dp, val y: Dp) : InspectorValueInfo(NoInspectorInfo),
    LayoutModifier {
    val rtlAware: Boolean = true

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        val placeable = measurable.measure(constraints)
        // Reporting the child's own size means the offset moves the drawing without changing the
        // space this layout takes.
        return layout(placeable.width, placeable.height) {
            // rtlAware is fixed at true, so placeRelative runs, and it mirrors the x offset under
            // right-to-left layout direction.
            if (rtlAware) {
                placeable.placeRelative(x.roundToPx(), y.roundToPx())
            } else {
                placeable.place(x.roundToPx(), y.roundToPx())
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val otherModifier = other as? OffsetModifier ?: return false
        return x == otherModifier.x && y == otherModifier.y && rtlAware == otherModifier.rtlAware
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + rtlAware.hashCode()
        return result
    }

    override fun toString(): String {
        return "OffsetModifier(x=" + x + ", y=" + y + ", rtlAware=" + rtlAware + ')'
    }
}
