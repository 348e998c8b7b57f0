/*
 * Tracks an offset along one axis and shifts it when a child's bounds move, then clamps it between
 * zero and the viewport size. Offset and viewport size live in Compose state so readers recompose,
 * while lastBounds is a plain field holding the last bounds acted on. Callers feed layout results
 * into updateBounds, and saver keeps only offset and orientation.
 */
package unnamed

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.setValue
import androidx.compose.runtime.structuralEqualityPolicy
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

class SwipeOffsetState(
    initialOffset: Float,
    initialOrientation: Orientation
) {
    private val offset = mutableStateOf(initialOffset)
    private val viewportSize = mutableStateOf(0f)

    var lastBounds = Rect.Zero

    var pendingOffset = Offset.Zero

    var orientation by mutableStateOf(initialOrientation, structuralEqualityPolicy())

    constructor() : this(0f, Orientation.Vertical)

    fun getOffset(): Float = offset.value

    /**
     * The orientation argument shadows the property of the same name and is never written to it.
     */
    fun updateBounds(
        orientation: Orientation,
        bounds: Rect,
        viewportStart: Int,
        viewportEnd: Int
    ) {

        val viewportSize = (viewportEnd - viewportStart).toFloat()

        this.viewportSize.value = viewportSize

        var itemStart = bounds.left

        // Only re-align when the bounds' top-left corner moved
        val boundsChanged = bounds.left != lastBounds.left || bounds.top != lastBounds.top
        if (boundsChanged) {
            val isVertical = orientation == Orientation.Vertical

            if (isVertical) {
                itemStart = bounds.top
            }
            val childSize =
                if (isVertical) bounds.bottom else bounds.right
            val leadingEdge = getOffset()
            val trailingEdge = leadingEdge + viewportStart
            // With viewportStart 100: offset 0 and an item from 50 to 120 give trailing edge 100
            // and delta 20 from the first branch; offset 80 and an item from 50 to 90 give delta
            // -30 from the second.
            val delta = when {
                childSize > trailingEdge || itemStart < leadingEdge && childSize - itemStart > viewportStart.toFloat() -> {
                    childSize - trailingEdge
                }

                itemStart < leadingEdge && childSize - itemStart <= viewportStart.toFloat() -> {
                    itemStart - leadingEdge
                }

                else -> {
                    0f
                }
            }

            val targetOffset = getOffset() + delta
            offset.value = targetOffset
            lastBounds = bounds
        }

        val maxOffset = viewportSize

        // Runs on every call, even with unchanged bounds, so a smaller viewport still pulls the
        // offset back into range.
        offset.value = getOffset().coerceIn(0f, maxOffset)
    }

    companion object {
        /**
         * viewportSize, lastBounds and pendingOffset are not saved, so they start at zero after
         * restore.
         */
        val saver: Saver<SwipeOffsetState, *> = listSaver(
            save = {
                listOf(
                    it.getOffset(),
                    it.orientation == Orientation.Vertical
                )
            },
            restore = {
                SwipeOffsetState(
                    initialOffset = it[0] as Float,
                    initialOrientation = if (it[1] as Boolean) Orientation.Vertical else Orientation.Horizontal
                )
            }
        )
    }
}
