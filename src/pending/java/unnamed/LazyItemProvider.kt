/*
 * Builds a PlaceableList for each item, passing on the stored layout settings and constraints
 * along with the item's index, key and placeables. Every item gets the configured spacing after
 * it, except the last item, which gets zero.
 */
package unnamed

internal class LazyItemProvider(
    private val itemCount: Int,
    private val spacing: Int,
    private val density: MeasureContext,
    private val orientation: Boolean,
    private val horizontalAlignment: Horizontal?,
    private val verticalAlignment: Vertical?,
    private val reverseLayout: Boolean,
    private val beforeContentPadding: Int,
    private val afterContentPadding: Int,
    private val factory: LineLayout,
    private val constraints: Long
) : ItemFactory {
    override fun createItem(index: Int, key: Any, placeables: Array<Placeable>): PlaceableList {
        // For example, itemCount 5 with spacing 8 gives offset 8 for indices 0 to 3 and 0 for
        // index 4; an index outside that range also gets the spacing.
        val offset = if (index == itemCount - 1) 0 else spacing
        val item = PlaceableList(
            index,
            placeables,
            orientation,
            horizontalAlignment,
            verticalAlignment,
            density.layoutDirection,
            reverseLayout,
            beforeContentPadding,
            afterContentPadding,
            factory,
            offset,
            constraints,
            key,
        )
        return item
    }
}
