/*
 * Passes size and alignment lines through to the wrapped result, and during placement restores the
 * child index saved at measure time, then passes the index reached to resetIndex.
 */
package unnamed

import androidx.compose.ui.layout.AlignmentLine

class MeasureResult(
    val measured: MeasureLayoutResult,
    val scope: ConstraintLayoutScope,
    val index: Int
) : MeasureLayoutResult {
    override val width: Int
        get() = measured.width
    override val height: Int
        get() = measured.height
    override fun placeChildren() {
        scope.childIndex = index
        measured.placeChildren()
        scope.resetIndex(scope.childIndex)
    }

    override val alignmentLines: Map<AlignmentLine, Int>
        get() = measured.alignmentLines
}
