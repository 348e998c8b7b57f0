/*
 * Pairs a layout distribution with an optional spacing and supplies a packed default with spacing
 * 0.5.
 */
package unnamed

class SpacingStyle(
    val style: LayoutState.Distribution,
    val spacing: Float?,
) {
    companion object {
        // These styles are built but not kept.
        init {
            SpacingStyle(LayoutState.Distribution.SPREAD, null)
            SpacingStyle(LayoutState.Distribution.SPREAD_INSIDE, null)
        }

        /**
         * Declared after the init block, so DEFAULT is assigned after those two constructions run.
         */
        val DEFAULT = SpacingStyle(LayoutState.Distribution.PACKED, 0.5F)
    }
}
