/*
 * Layout modifier that fixes its child's size to a fraction of the incoming maximum on each axis
 * its direction allows. It then places the child at the origin and reports the child's own size. A
 * bounded axis that is not excluded gets equal min and max; any other axis keeps the incoming
 * range. Equality and hashing use direction and fraction, and the remaining overrides defer to
 * defaults or ModifierElementHelper.
 */
package unnamed

class FractionalSizeModifier(
    private val direction: ScrollDirection,
    private val fraction: Float,
    inspectorInfo: StateHolder3.() -> Unit,
) : InspectorInfoHolder(inspectorInfo), SampleReader {
    override fun MeasureScope.measure(measurable: Measurable, constraints: Long): MeasureResult {
        // Vertical direction leaves width alone. With maxWidth 300, minWidth 0 and fraction 0.5,
        // the scaled 150 becomes both min and max. Coercion keeps the value inside the incoming
        // bounds, so a fraction above 1 yields maxWidth.
        val constraints1 =
            if (constraints.hasBoundedWidth && direction != ScrollDirection.Vertical) {
                val width = (constraints.maxWidth * fraction)
                    .roundFloatToInt()
                    .coerceIn(constraints.minWidth, constraints.maxWidth)
                width to width
            } else {
                constraints.minWidth to constraints.maxWidth
            }
        val constraints2 =
            if (constraints.hasBoundedHeight && direction != ScrollDirection.Horizontal) {
                val height = (constraints.maxHeight * fraction)
                    .roundFloatToInt()
                    .coerceIn(constraints.minHeight, constraints.maxHeight)
                height to height
            } else {
                constraints.minHeight to constraints.maxHeight
            }
        val placeable =
            measurable.measure(Constraints(constraints1.first, constraints1.second, constraints2.first, constraints2.second))
        val width = placeable.width
        val height = placeable.height
        // The layout size is the child's measured size, so the modifier adds no space of its own.
        return layout(width, height, emptyMap()) {
            placeable.place(0, 0)
            Unit
        }
    }

    /**
     * Combines the same two fields that equals compares: direction hash times 31 plus fraction
     * hash.
     */
    override fun hashCode(): Int = (direction.hashCode().times(0x1f).plus(fraction.hashCode()))

    override fun equals(other: Any?): Boolean = (other is FractionalSizeModifier
            && (this.direction === other.direction)
            && (this.fraction == other.fraction))

    override fun readData(scope: MeasureScope, measurable: IntrinsicMeasurable, size: Int): Int =
        super.readData(scope, measurable, size)

    override fun then(other: Modifier2): Modifier2 = super.then(other)

    override fun readSample(scope: MeasureScope, measurable: IntrinsicMeasurable, size: Int): Int =
        super.readSample(scope, measurable, size)

    override fun readFormat(scope: MeasureScope, measurable: IntrinsicMeasurable, size: Int): Int =
        super.readFormat(scope, measurable, size)

    override fun <R> foldIn(initial: R, operation: (R, Modifier2.Element) -> R): R =
        ModifierElementHelper.foldIn(this, initial, operation)

    override fun readMetadata(scope: MeasureScope, measurable: IntrinsicMeasurable, size: Int): Int =
        super.readMetadata(scope, measurable, size)

    override fun any(element: Modifier2.Element): Boolean = ModifierElementHelper.any(this, element)

    override fun <R> foldOut(initial: R, operation: (R, Modifier2.Element) -> R): R =
        ModifierElementHelper.foldOut(this, initial, operation)
}
