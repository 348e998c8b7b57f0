/*
 * A layout node whose measured size is fixed once at construction. It reports no alignment lines,
 * and placing it does nothing.
 */
package unnamed

internal class FixedSizeLayoutNode(width: Int, height: Int) : BuilderScope() {
    init {
        setMeasuredSize(LayoutHelpers.packSize(width, height))
    }

    // No alignment lines are provided
    override fun calculateAlignmentLine(alignmentLine: AlignmentLine): Int = Int.MIN_VALUE

    override fun placeAt(position: Long, zIndex: Float, layerBlock: Function1<PlaybackControls, Unit>?) {}
}
