/*
 * Layout callback that enlarges the requested width and height by fixed offsets, clamps both to
 * the packed constraints, and lays out with no alignment lines.
 */
package unnamed

class MeasureWithOffset(
    private val owner: SampleArrayProvider,
    private val constraints: Long,
    private val offsetX: Int,
    private val offsetY: Int
) : LambdaBase(3), Function3<Int, Int, Function1<Any?, Any?>, Any?> {
    /**
     * With p1 = 100 and offsetX = 8, a width of 108 goes to constrainWidth for clamping; p3 is
     * passed through unchanged.
     */
    override fun invoke(p1: Int, p2: Int, p3: Function1<Any?, Any?>) =
        owner.layout(
            ViewBindings.constrainWidth(
                p1 + offsetX,
                constraints
            ),
            ViewBindings.constrainHeight(p2 + offsetY, constraints),
            EmptyAlignmentLines,
            p3
        )
}
