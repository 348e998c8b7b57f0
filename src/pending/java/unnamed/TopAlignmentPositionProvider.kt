/*
 * Places a popup along the anchor's top edge. y is the anchor top plus the offset's y for every
 * alignment. x starts at the anchor left plus the offset's x, and for right and middle alignment
 * it shifts left by the full or half popup width.
 */
package unnamed

class TopAlignmentPositionProvider(
    private val alignment: Alignment,
    private val offset: Long
) : PositionProvider {
    // Packed offsets and sizes keep their horizontal part in the upper 32 bits.
    override fun calculatePosition(
        anchorBounds: IntRect,
        layoutDirection: LayoutDirection,
        popupContentSize: Long
    ): Long {
        val x: Int
        val y: Int
        when (alignment) {
            Alignment.TopLeft -> {
                x = anchorBounds.left + (offset shr 32).toInt()
                y = IntOffsetUtils.getY(offset) + anchorBounds.top
            }
            Alignment.TopRight -> {
                // For example, left 100, offset x 10 and width 50 give x = 60, so the popup's
                // right edge sits at 110.
                x = anchorBounds.left + (offset shr 32).toInt() - (popupContentSize shr 32).toInt()
                y = IntOffsetUtils.getY(offset) + anchorBounds.top
            }
            Alignment.TopMiddle -> {
                // Half the width uses integer division, so left 100, offset x 10 and width 51 give
                // 110 - 25 = 85.
                x = anchorBounds.left + (offset shr 32).toInt() - (popupContentSize shr 32).toInt() / 2
                y = IntOffsetUtils.getY(offset) + anchorBounds.top
            }
        }
        return NavigationHelper.offsetOf(x, y)
    }
}
