/*
 * Tracks a layout node's measurement flags, the node that owns its pending alignment work, and
 * recorded alignment-line positions. updateAlignmentParent chooses that owner from this node, its
 * parent's owner, or the current owner's parent. recordAlignment maps a line position up the
 * measurable's wrapper chain into the node's inner coordinates and merges it into alignmentLines.
 */
package unnamed

import kotlin.math.roundToInt

class NodeMeasureState(val layoutNode: LayoutNode) {

    var needsMeasure = false
    var needsPlace = false
    var needsAlignment = false
    var needsLayoutPass = false
    var forcedUpdate = false
    var alignmentParent: LayoutNode? = null
    var isActive = true
    val alignmentLines = HashMap<AlignmentKey, Int>()

    fun needsAnyUpdate() = needsMeasure || needsAlignment || needsLayoutPass || forcedUpdate

    /**
     * Chooses this node when any flag is set; otherwise takes the parent's alignment parent if
     * that one still needs work; otherwise refreshes the idle current owner's parent first and
     * copies its result. With no parent, no current owner, or a current owner still busy, nothing
     * changes.
     */
    fun updateAlignmentParent() {
        val newAlignmentParent = if (needsAnyUpdate()) {
            layoutNode
        } else {
            val parent = layoutNode.parent() ?: return
            val parentAlignmentParent = parent.measureState.alignmentParent
            if (parentAlignmentParent != null && parentAlignmentParent.measureState.needsAnyUpdate()) {
                parentAlignmentParent
            } else {
                val current = alignmentParent
                if (current == null || current.measureState.needsAnyUpdate()) return
                current.parent()?.measureState?.updateAlignmentParent()
                current.parent()?.measureState?.alignmentParent
            }
        }
        alignmentParent = newAlignmentParent
    }

    companion object {
        fun recordAlignment(
            state: NodeMeasureState,
            alignmentLine: AlignmentKey,
            linePosition: Int,
            measurable: IntrinsicMeasurable
        ) {
            // Both coordinates start at the line position, so one point serves either axis.
            val size = CoroutineScopes.offset(linePosition.toFloat(), linePosition.toFloat())

            var positionInRoot = size
            var wrapper = measurable
            // Each step maps the point into the enclosing wrapper; the loop ends on reaching the
            // node's inner wrapper, and the !! requires that chain to reach it.
            while (true) {
                positionInRoot = wrapper.toParentPosition(positionInRoot)
                wrapper = wrapper.wrappedBy!!
                if (wrapper == state.layoutNode.innerWrapper)
                    break
                // A wrapper that defines the same line replaces the mapped point with its own
                // position for it.
                if (wrapper.measureResult().alignmentLines().containsKey(alignmentLine)) {
                    val position = wrapper.alignmentPosition(alignmentLine).toFloat()
                    positionInRoot = CoroutineScopes.offset(position, position)
                }
            }
            // Horizontal lines keep the y coordinate, others the x, rounded to the nearest int.
            var value =
                if (alignmentLine is HorizontalAlignmentKey) Offset.y(positionInRoot).roundToInt()
                else Offset.x(positionInRoot).roundToInt()

            val alignmentLines = state.alignmentLines
            // A line already recorded is combined through its merger; with a minimum merger, 12
            // then 9 stores 9.
            if (alignmentLines.containsKey(alignmentLine)) {
                val previousValue = alignmentLines.getValue(alignmentLine)
                value = alignmentLine.merger(previousValue, value)
            }
            alignmentLines[alignmentLine] = value
        }
    }
}
